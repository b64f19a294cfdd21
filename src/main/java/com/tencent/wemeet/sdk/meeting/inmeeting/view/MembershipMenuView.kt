/*
 * Shows a list of selectable entries with a back control and an optional close button; the rows
 * come from a view model rather than from callers. The view model pushes a Variant.List through
 * updateMemberShipList, and each element's Map becomes a MembershipItem that reads its "content"
 * text and "checked" flag once, at construction. The adapter reads the same items list that the
 * view refills, and it redraws after notifyDataSetChanged. Tapping a row sends that row's Map back
 * to the view model. Back and close taps go to the callback and click listener supplied by the
 * host.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

@WemeetModule("app")
class MembershipMenuView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 154

    /**
     * Null until setCallBack is called; a back tap before then does nothing.
     */
    private var callback: MembershipCallback? = null

    private var memberList = Variant.CREATOR.newList()
    /**
     * The adapter reads this list instance directly, so updates must clear and refill it and then
     * notify the adapter.
     */
    private val items: MutableList<MembershipItem> = mutableListOf()
    private var adapter: MembershipAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_membership_setting, this, true)
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            callback?.onBack()
        }

        adapter = MembershipAdapter(items)
        findViewById<RecyclerView>(R.id.rv_membership_setting).run {
            adapter = this@MembershipMenuView.adapter
        }

        findViewById<RecyclerView>(R.id.rv_membership_setting).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    @VMProperty(name = 170052)
    fun updateMemberShipList(value: Variant.List) {
        memberList = value.copy()

        // Rows are rebuilt from scratch on each update, so an empty list leaves the view with no
        // rows.
        items.clear()

        memberList.forEach {
            items.add(MembershipItem(it.asMap().copy()))
        }

        // Every visible row is rebound here, which also refreshes the position that each row's
        // click listener captured.
        adapter.notifyDataSetChanged()
    }

    @WemeetModule("app")
    data class MembershipItem(val info: Variant.Map) {
        var content = ""
            private set
        var checked = false
            private set

        /**
         * Both fields are stored once from info, so later changes to info do not change content or
         * checked.
         */
        init {
            content = info.getString("content")
            checked = info.getBoolean("checked")
        }
    }

    @WemeetModule("app")
    private inner class MembershipAdapter(private val data: List<MembershipItem>) :
        RecyclerView.Adapter<MembershipItemViewHolder>() {

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_mode, parent, false)
            return MembershipItemViewHolder(view)
        }

        override fun onViewRecycled(holder: MembershipItemViewHolder) {
            super.onViewRecycled(holder)
            // Clears any tag left on the row so that a reused view does not carry it into its next
            // binding.
            holder.itemView.tag = null
        }

        override fun onBindViewHolder(holder: MembershipItemViewHolder, position: Int) {
            val item = data[position]

            holder.titleView.text = item.content

            if (item.checked) {
                holder.checkedIcon.visibility = ImageView.VISIBLE
            } else {
                holder.checkedIcon.visibility = ImageView.GONE
            }

            // Every row except the last shows its divider. Position 0 is tested first, so a
            // single-item list still shows it. With three items, positions 0 and 1 show the
            // divider and position 2 hides it.
            if (position == 0) {
                holder.divider.visibility = View.VISIBLE
            } else if (position == data.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }

            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time, so it depends on the full rebind in
                // updateMemberShipList to stay in step with items. The row's Map is passed to the
                // view model as it is.
                this@MembershipMenuView.getViewModel().handle(0, items[position].info)
            }
        }

        override fun onBindViewHolder(holder: MembershipItemViewHolder, position: Int, payloads: MutableList<Any>) {
            // A non-empty payload does a partial bind that only sets the selected state: a Boolean
            // first payload is used, and anything else counts as false. An empty payload falls
            // through to the full bind, which RecyclerView routes to the two-argument
            // onBindViewHolder.
            if (payloads.isNotEmpty()) {
                holder.itemView.isSelected = payloads.first() as? Boolean ?: false
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    @WemeetModule("app")
    private class MembershipItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkedIcon: ImageView = itemView.findViewById(R.id.item_checked)
        val titleView: TextView = itemView.findViewById(R.id.item_title)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    fun setCallBack(callback: MembershipCallback) {
        this.callback = callback
    }

    fun setCloseListener(l: OnClickListener?) {
        // Passing null hides the close button and removes its listener; a non-null listener shows
        // the button.
        findViewById<ImageView>(R.id.close).visibility = if (l != null) VISIBLE else GONE
        findViewById<ImageView>(R.id.close).setOnClickListener(l)
    }

    @WemeetModule("app")
    interface MembershipCallback {
        fun onBack()
    }
}
