package com.tencent.wemeet.sdk.meeting.premeeting.qiuck

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The page of the route wemeet://page/quick_meeting_setting: the app gives it
 * nothing but its header.
 */
@WemeetModule(name = "app")
class QuickMeetingSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_schedule_page

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.quick_meeting_setting_title)
            setDefault(this@QuickMeetingSettingActivity)
        }
    }
}
