/*
 * Invite page with page type 1 backed by an InvitedUserListView root. The view gets this fragment
 * in onViewCreated, refreshes its lists when loadData runs, and decides the unsaved-changes answer
 * through its back handling.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class InvitedUserFragment : BaseInviteUserFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_invited_user_list

    private val invitedUserListView: InvitedUserListView
        get() = view as InvitedUserListView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        invitedUserListView.setFragmentRef(this)
    }

    /**
     * The result of the view's back handling is reported as the unsaved-changes flag.
     */
    override fun hasUnsavedChanges(): Boolean = invitedUserListView.handleBackPressed()

    override fun loadData() {
        invitedUserListView.refreshLists()
    }

    override fun getPageType(): Int = 1
}
