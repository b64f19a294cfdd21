/*
 * Shows a list of selectable record modes that a view model fills, and reports taps back to that
 * view model. The view model pushes the full menu through userListMenu, which copies each entry
 * into a RecordModeItem. It later pushes a tab id through checkUpdate, which moves the check mark
 * to the items that match. Both calls build a new adapter over the shared items list, so each push
 * redraws every row. The back and close controls go to listeners that the host supplies rather
 * than to the view model.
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
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class RecordSettingView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * Set by setCallBack. Until then, back clicks are ignored.
     */
    private var callback: RecordSettingCallback? = null
    private var menuItems: Variant.List = Variant.newList()
    /**
     * Every adapter built here reads this same list, so changes to it appear on the next bind.
     */
    private val items = mutableListOf<RecordModeItem>()
    private lateinit var adapter: RecordModeAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_record_setting, this, true)
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            callback?.onBackClicked()
        }
    }

    @VMProperty(name = 190010)
    fun userListMenu(value: Variant.List) {
        // Copies the incoming list and, below, each entry's map, so later changes by the sender do
        // not reach the rows shown here.
        menuItems = value.copy()
        items.clear()
        menuItems.forEach { item ->
            items.add(RecordModeItem(item.asMap().copy()))
        }
        // Each menu push replaces the adapter and layout manager, so every row is rebuilt from the
        // fresh items.
        adapter = RecordModeAdapter(items)
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        adapter.notifyDataSetChanged()
    }

    @VMProperty(name = 190012)
    fun checkUpdate(updateId: Int) {
        // Only the item whose tab id matches stays checked
        items.forEach { c ->
            c.checked = c.selectedTabId == updateId
        }
        // The adapter is rebuilt here as in userListMenu, so each row re-reads its checked flag.
        // If no item's tab id matches, no row shows the icon. If several items share the id, all
        // of them are checked.
        adapter = RecordModeAdapter(items)
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        adapter.notifyDataSetChanged()
    }

    fun setCallBack(callback: RecordSettingCallback) {
        this.callback = callback
    }

    @WemeetModule(name = "app")
    interface RecordSettingCallback {
        fun onBackClicked()
    }

    /**
     * Returns the fixed type number that this view reports for its view model.
     */
    override fun getViewModelType(): Int {
        return 153
    }

    /**
     * Passing null hides the close icon and clears its listener. Any non-null listener shows the
     * icon.
     */
    fun setCloseClickListener(l: OnClickListener?) {
        findViewById<ImageView>(R.id.close).visibility = if (l != null) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.close).setOnClickListener(l)
    }

    @WemeetModule(name = "app")
    class RecordModeItem(val info: Variant.Map) {
        var wording = ""
            private set
        var checked = false
        var selectedTabId = 0
            private set

        init {
            wording = info.getString("wording")
            checked = info.getBoolean("checked")
            selectedTabId = info.getInt("selected_tab_id")
        }

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is RecordModeItem && info == other.info
            }
        }

        override fun hashCode(): Int {
            return info.hashCode()
        }

        override fun toString(): String {
            return "RecordModeItem(info=$info)"
        }
    }

    @WemeetModule(name = "app")
    private class RecordModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkedIcon: ImageView = itemView.findViewById(R.id.item_checked)
        val titleText: TextView = itemView.findViewById(R.id.item_title)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    @WemeetModule(name = "app")
    private inner class RecordModeAdapter(private val items: List<RecordModeItem>) :
        RecyclerView.Adapter<RecordModeViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordModeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_mode, parent, false)
            return RecordModeViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecordModeViewHolder, position: Int) {
            val item = items[position]
            holder.titleText.text = item.wording
            if (item.checked) {
                holder.checkedIcon.visibility = View.VISIBLE
            } else {
                holder.checkedIcon.visibility = View.GONE
            }
            // Shows the divider on every row except the last. With three rows, positions 0 and 1
            // show it and 2 hides it. With a single row, position 0 is tested first, so its
            // divider stays visible.
            if (position == 0) {
                holder.divider.visibility = View.VISIBLE
            } else if (position == items.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
            holder.itemView.setOnClickListener {
                // Hands the row's info map to the view model's handle call. The displayed fields
                // are not sent, only the map read from the outer items list at this position.
                getViewModel().handle(0, this@RecordSettingView.items[position].info)
            }
        }

        override fun onBindViewHolder(
            holder: RecordModeViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A partial update whose first payload is a Boolean only sets the row's selected
            // state. Any other payload type sets it to false. With no payload, a full bind runs
            // through the overload above.
            if (payloads.isNotEmpty()) {
                holder.itemView.isSelected = payloads.first() as? Boolean ?: false
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onViewRecycled(holder: RecordModeViewHolder) {
            super.onViewRecycled(holder)
            // Clears any tag on the recycled row so that it does not carry over to the next item
            // bound to that view.
            holder.itemView.tag = null
        }
    }

}
