package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingMemberMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchInputView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.WaitingMemberMenuDialogView

/**
 * The member list page of the members sheet: its search bar (with the search state machine), the
 * tab shown first, and the action panels of a member or a waiting member.
 */
@WemeetModule(name = "app")
class UserListMemberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var memberMenuDialog: InMeetingMemberMenuDialogView? = null
    private var waitingMemberMenuDialog: WaitingMemberMenuDialogView? = null
    var tabIndex = 0
        private set

    val searchStateHelper = object : UserListSearchHelper() {
        override fun onStateChanged(newState: Int) {}

        override fun hasSearchKeyword() = !getKeyword().isNullOrEmpty()

        override fun onKeywordSearched(keyword: String?) {}

        override fun getKeyword(): String? = (findCachedView(R.id.userSearchBar) as SearchInputView?)?.getSearchWord()
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    fun clearSearchWord() {
        (findCachedView(R.id.userSearchBar) as SearchInputView?)?.clearSearchKeyword()
    }

    fun setMemberMenuDialogView(memberMenu: InMeetingMemberMenuDialogView?, waitingMenu: WaitingMemberMenuDialogView?) {
        memberMenuDialog = memberMenu
        waitingMemberMenuDialog = waitingMenu
    }

    fun initTabIndex(index: Int) {
        tabIndex = index
    }

    /** A found member: its action panel opens. */
    fun invite(item: Variant.Map) {
        memberMenuDialog?.userInfo = item
        memberMenuDialog?.showMenu()
    }

    /** A found waiting member: the waiting member's panel opens. */
    fun inviteFromWaiting(item: Variant.Map) {
        waitingMemberMenuDialog?.showMenu(item)
    }

    fun onWaitingMemberClick(item: Variant.Map) {
        waitingMemberMenuDialog?.showMenu(item)
    }
}
