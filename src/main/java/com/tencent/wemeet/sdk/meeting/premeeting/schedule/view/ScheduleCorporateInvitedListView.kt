/*
 * Lists invited corporate contacts as rows with an avatar, a name and an optional check box, built
 * from the Variant maps passed to setItems. A row's select_status sets the check box state when
 * the row is bound, and it also decides which UserItemListener callback a tap reports. editMode
 * controls check box visibility for every row, so setEditMode rebinds the whole list. Each row has
 * a swipe menu, but it is turned off at bind time, and a tap first closes that row's menu.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class ScheduleCorporateInvitedListView(context: Context, attrs: AttributeSet) :
        RecyclerView(context, attrs) {

    private val adapter: CreatorListAdapter<Variant.Map>
    private var listener: UserItemListener? = null
    private var editMode: Int = 0
    private var touchSlop: Int = 0

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        layoutManager = LinearLayoutManager(context)
        // Fixed size means adapter changes cannot resize the RecyclerView. With no item animator,
        // rebinds from setEditMode redraw without change animations.
        setHasFixedSize(true)
        itemAnimator = null

        adapter =
                CreatorListAdapter<Variant.Map>(
                        { InvitedViewHolder(it) }, R.layout.schedule_invited_corporate_list_item
                )
        setAdapter(adapter)
    }

    fun setUserItemListener(l: UserItemListener) {
        this.listener = l
    }

    /** @param mode 1 shows the selection check boxes */
    fun setEditMode(mode: Int) {
        this.editMode = mode
        // Every row is rebound because bindItem reads editMode to decide check box visibility.
        adapter.notifyDataSetChanged()
    }

    fun setItems(data: List<Variant.Map>) {
        adapter.replaceItems(data)
    }

    @WemeetModule(name = "app")
    private inner class InvitedViewHolder(containerView: View) :
            BaseViewHolder2<Variant.Map>(containerView) {

        private val avatar = itemView.findViewById<AvatarView>(R.id.ivAvatar)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.cbSelected)
        private val nameText = itemView.findViewById<TextView>(R.id.tv_contact_name)
        private val swipeMenuLayout: SwipeMenuLayout = itemView.findViewById(R.id.swipe_menu_layout)

        init {
            itemView.findViewById<View>(R.id.swipe_content).setOnClickListener {
                swipeMenuLayout.smoothClose()
                // adapterPosition can be -1 or out of range while the list is changing, for
                // example right after replaceItems. Such taps are ignored.
                val pos = adapterPosition
                if (pos in 0 until adapter.itemCount) {
                    handleSelection(pos, adapter.getItem(pos))
                }
            }
        }

        override fun onBind(position: Int, item: Variant.Map) {
            bindItem(position, item)
        }

        /**
         * The adapter calls this on a single tap of the row, which reports the row's status to the
         * listener.
         */
        override fun onBindStart(position: Int, item: Variant.Map) {
            handleSelection(position, item)
        }

        // select_status 1 reports a selection, 2 a deselection
        private fun handleSelection(position: Int, data: Variant.Map) {
            // Status 0 or any other value reports nothing. The listener gets the adapter's item at
            // position, not the data argument.
            when (data.getInt("select_status")) {
                1 -> listener?.onSelect(adapter.getItem(position))
                2 -> listener?.onDeselect(adapter.getItem(position))
            }
        }

        protected fun bindItem(position: Int, user: Variant.Map) {
            // Swipe is disabled on every bind, so a recycled row never keeps swipe enabled.
            swipeMenuLayout.setSwipeEnable(false)

            avatar.setUser(user)
            avatar.clearAvatar()
            nameText.text = user.getString("local_name")

            // Any mode other than 1 hides the check box.
            checkBox.visibility = if (editMode == 1) View.VISIBLE else View.GONE
            // Statuses 0 and 1 both show an unchecked box. Only 2 shows it checked and swaps in
            // the chosen-state drawable. For any other value the check box keeps whatever state
            // the recycled view had.
            when (user.getInt("select_status")) {
                0 -> checkBox.isChecked = false
                1 -> checkBox.isChecked = false
                2 ->
                        checkBox.apply {
                            isChecked = true
                            buttonDrawable =
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.scheme_meeting_choose
                                    )
                        }
            }
        }
    }

    @WemeetModule(name = "app")
    interface UserItemListener {
        fun onSelect(item: Variant.Map)
        fun onDeselect(item: Variant.Map)
    }

    @WemeetModule(name = "app")
    companion object {}
}
