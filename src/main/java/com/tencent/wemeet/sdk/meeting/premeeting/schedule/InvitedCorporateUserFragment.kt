/*
 * Invite page with page type 2 whose root view is an InvitedCorporateUserListView. onViewCreated
 * binds that view to this fragment using values from the arguments, and loadData, which the base
 * runs afterwards, asks it to submit the invite list.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class InvitedCorporateUserFragment : BaseInviteUserFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_invited_corporate_user_list

    /**
     * The cast throws if the layout root is another view type.
     */
    private val inviteCorporateUserListView: InvitedCorporateUserListView
        get() = view as InvitedCorporateUserListView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Absent arguments default to empty strings here, and to false and 0 below, so bind always
        // receives values.
        val weWorkSessionKey = arguments?.getString("WeWorkSessionKey") ?: ""
        val weWorkOpenUserId = arguments?.getString("WeWorkOpenUserId") ?: ""
        val canEdit = arguments?.getBoolean("canEdit") ?: false
        val invitePageType = arguments?.getInt("invite_page_type") ?: 0
        inviteCorporateUserListView.bind(this, invitePageType, weWorkSessionKey, weWorkOpenUserId, canEdit)
    }

    override fun loadData() {
        inviteCorporateUserListView.submitInviteList()
    }

    override fun getPageType(): Int = 2
}
