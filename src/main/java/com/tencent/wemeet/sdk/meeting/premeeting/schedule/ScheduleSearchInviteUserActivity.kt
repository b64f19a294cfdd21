package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The invitee search page. Despite its name it is a page of InviteUserActivity (a fragment), which
 * opens it for the "search" redirect and from the invited list's add menu.
 */
@WemeetModule(name = "app")
class ScheduleSearchInviteUserActivity : BaseInviteUserFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_search_invite_user

    private val searchUserListView: InviteSearchUserListView
        get() = view as InviteSearchUserListView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchUserListView.setFragmentRef(this)
    }

    override fun loadData() {
        searchUserListView.submitSelectedContacts()
    }

    override fun getPageType(): Int = 0
}
