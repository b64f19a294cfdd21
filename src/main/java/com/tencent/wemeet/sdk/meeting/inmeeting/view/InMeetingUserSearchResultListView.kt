/*
 * Each row's view type is its "in_meeting_search_ui_type", and the adapter makes a holder for it:
 * member rows get the member action panel, waiting-member rows get their own holder, and every
 * other kind gets a section holder. Section holders report through sectionCallBack, which forwards
 * to whatever callback setCallBack last set. Call setMemberMenuDialogView before rows are created,
 * because holders read the panel only then. setData replaces all rows at once.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist.SearchResultViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist.UserInfoViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist.UserInviteViewHolder

/**
 * The rows of a member search, by their "in_meeting_search_ui_type": 0 the members' section
 * header, 1 a member, 2 the waiting room's section header, 3 a waiting member. A tap on a member
 * opens the member action panel; a tap on a section header reports the section (onSectionChanged,
 * then onSectionToggle with whether it is the members' section).
 */
@WemeetModule(name = "app")
class InMeetingUserSearchResultListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    @WemeetModule(name = "app")
    interface CallBack {
        fun onItemClick(item: Variant.Map)
        fun onItemLongPress(item: Variant.Map)
        fun onSectionToggle(isExpand: Boolean)
        fun onItemAction(item: Variant.Map)
        /**
         * This has an empty default, so implementers may leave it out; sectionCallBack still
         * forwards it.
         */
        fun onSectionChanged(isMemberSection: Boolean) {}
    }

    /**
     * This is null until setCallBack is called; while it is null, each forward does nothing.
     */
    private var callBack: CallBack? = null
    /**
     * This is read only when a member row holder is created, so a later change reaches only
     * holders made after it.
     */
    private var menuDialog: InMeetingMemberMenuDialogView? = null

    private val sectionCallBack = object : CallBack {
        override fun onItemClick(item: Variant.Map) { callBack?.onItemClick(item) }
        override fun onItemLongPress(item: Variant.Map) { callBack?.onItemLongPress(item) }
        override fun onSectionToggle(isExpand: Boolean) { callBack?.onSectionToggle(isExpand) }
        override fun onItemAction(item: Variant.Map) { callBack?.onItemAction(item) }
        // The outer callback hears of a section change twice: first as itself, then as a toggle
        // whose isExpand is the member-section flag. For example, a change to the waiting-room
        // section gives onSectionChanged(false) and then onSectionToggle(false).
        override fun onSectionChanged(isMemberSection: Boolean) {
            callBack?.onSectionChanged(isMemberSection)
            callBack?.onSectionToggle(isMemberSection)
        }
    }

    private val listAdapter = object : BaseListAdapter<Any>(mutableListOf()) {
        // The cast holds because setData takes only maps. The row kind number becomes the view
        // type, so rows of the same kind share recycled holders.
        override fun getItemViewType(position: Int) = (getItem(position) as Variant.Map).getInt("in_meeting_search_ui_type")

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<Any> {
            // This inflates without attaching to the parent, since RecyclerView attaches rows
            // itself.
            fun inflate(layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return when (viewType) {
                // The panel passed here is whatever is set at creation time, and it may be null.
                TYPE_MEMBER -> UserInfoViewHolder(inflate(R.layout.item_in_meeting_user_info)).also { it.setMenuDialog(menuDialog) }
                TYPE_WAITING_MEMBER -> UserInviteViewHolder(inflate(R.layout.item_in_meeting_user_invite))
                else -> SearchResultViewHolder(inflate(R.layout.item_in_meeting_section), viewType == TYPE_MEMBER_HEADER, sectionCallBack)
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        // With no item animator, replaced rows show at once, without change animations.
        itemAnimator = null
        adapter = listAdapter
    }

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    fun setMemberMenuDialogView(view: InMeetingMemberMenuDialogView?) {
        menuDialog = view
    }

    /**
     * The whole list is swapped for the new items; nothing is merged with the old rows.
     */
    fun setData(items: MutableList<Variant.Map>) = listAdapter.replaceItems(items)

    @WemeetModule(name = "app")
    companion object {
        // Kind 2, the waiting room header, has no constant of its own. It falls to the else branch
        // and so becomes a section holder with the member flag false.
        private const val TYPE_MEMBER_HEADER = 0
        private const val TYPE_MEMBER = 1
        private const val TYPE_WAITING_MEMBER = 3
    }
}
