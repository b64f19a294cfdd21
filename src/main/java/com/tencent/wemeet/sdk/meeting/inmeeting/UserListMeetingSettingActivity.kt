package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The settings opened from the profile (route wemeet://page/profile/setting): a header whose back button closes it. */
@WemeetModule(name = "app")
class UserListMeetingSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_user_list_meeting_setting

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@UserListMeetingSettingActivity)
            setMiddleText(R.string.meeting_setting_title)
        }
    }
}
