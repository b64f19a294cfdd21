package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.event.ItemCountEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingMemberMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchInputView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist.UserInfoViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom.WaitingMemberMenuDialogView
import org.greenrobot.eventbus.EventBus

/**
 * The member list page of the members sheet and the view of the member list's view model: its
 * search bar (with the search state machine), the members (userList), the search results over them
 * (searchresult), the tab shown first, and the action panels of a member or a waiting member. The
 * first commit names no id for this view model, its properties or its search action; the ones here
 * are this build's. The members come as a list of member maps or of the members' indexes (a row
 * then asks its own view model for the member); their count goes to the sheet's title. A keyword
 * goes to the view model (an empty one when the search is cleared), whose found members come back
 * as {in_meeting_search_info, waiting_member_search_info}.
 */
@WemeetModule(name = "app")
class UserListMemberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    private var memberMenuDialog: InMeetingMemberMenuDialogView? = null
    private var waitingMemberMenuDialog: WaitingMemberMenuDialogView? = null
    var tabIndex = 0
        private set

    override fun getViewModelType() = 156

    private val memberAdapter = object : BaseListAdapter<Any>(mutableListOf()) {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<Any> =
            UserInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_in_meeting_user_info, parent, false))
                .also { it.setMenuDialog(memberMenuDialog) }
    }

    val searchStateHelper = object : UserListSearchHelper() {
        override fun onStateChanged(newState: Int) {
            searchResultView().setSearchState(when (newState) {
                State_Searching -> 1
                State_SearchNoResult -> 2
                State_SearchResult -> 3
                else -> 4
            })
        }

        override fun hasSearchKeyword() = !getKeyword().isNullOrEmpty()

        /** A keyword shows the results in place of the members; an empty one shows the members again. */
        override fun onKeywordSearched(keyword: String?) {
            val searching = !keyword.isNullOrEmpty()
            findViewById<View>(R.id.userList).visibility = if (searching) GONE else VISIBLE
            searchResultView().visibility = if (searching) VISIBLE else GONE
            viewModel.handle(ACTION_SEARCH, Variant.ofString(keyword.orEmpty()))
        }

        override fun getKeyword(): String? = (findCachedView(R.id.userSearchBar) as SearchInputView?)?.getSearchWord()
    }

    private fun searchResultView() = findViewById<InMeetingSearchResultView>(R.id.searchresult)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.userList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = memberAdapter
        }
        (findCachedView(R.id.userSearchBar) as SearchInputView).setCallBack(object : SearchInputView.SearchInputCallback {
            override fun onSearchBackHidden() = clearSearchWord()

            override fun onKeywordChanged(keyword: String) = searchStateHelper.onKeywordChanged(keyword)

            // Reported when the search field gains focus: the user starts a search.
            override fun onCancelClicked() = searchStateHelper.startSearch()
        })
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        searchStateHelper.setIdle()
    }

    @VMProperty(name = PROP_MEMBERS)
    fun onMembers(members: Variant.List) {
        memberAdapter.replaceItems(members.map {
            if (it.type() == Variant.TYPE_MAP) it.asMap().copy() else Variant.ofMap("index" to it.asInteger())
        })
        EventBus.getDefault().post(ItemCountEvent(0, members.size()))
    }

    @VMProperty(name = PROP_SEARCH_RESULT)
    fun onSearchResult(result: Variant.Map) {
        searchStateHelper.onUserListCountChanged(searchResultView().updateSearchInfo(result))
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    fun clearSearchWord() {
        (findCachedView(R.id.userSearchBar) as SearchInputView?)?.clearSearchKeyword()
    }

    fun setMemberMenuDialogView(memberMenu: InMeetingMemberMenuDialogView?, waitingMenu: WaitingMemberMenuDialogView?) {
        memberMenuDialog = memberMenu
        waitingMemberMenuDialog = waitingMenu
        searchResultView().setMemberMenuDialogView(memberMenu)
    }

    /** Tab 0 shows the members, tab 1 the waiting room. */
    fun initTabIndex(index: Int) {
        tabIndex = index
        findViewById<View>(R.id.userList).visibility = if (index == 0) VISIBLE else GONE
        findViewById<View>(R.id.waitingRoomTab).visibility = if (index == 1) VISIBLE else GONE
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

    @WemeetModule(name = "app")
    companion object {
        const val ACTION_SEARCH = 0
        const val PROP_MEMBERS = 156001
        const val PROP_SEARCH_RESULT = 156002
    }
}
