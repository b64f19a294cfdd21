package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The page of the route wemeet://page/premeeting/schedule: the app gives it
 * nothing but its header.
 */
@WemeetModule(name = "app")
class ScheduleActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_schedule_page

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.schedule_title)
            setDefault(this@ScheduleActivity)
        }
    }
}
