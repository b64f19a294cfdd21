package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The page the share sheet's phone invite opens: a header with its title and a back button.
 */
@WemeetModule(name = "app")
class PSTNDialInviteActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_header_page

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.invite_member_second_row_phone_invite)
            setDefault(this@PSTNDialInviteActivity)
        }
    }
}
