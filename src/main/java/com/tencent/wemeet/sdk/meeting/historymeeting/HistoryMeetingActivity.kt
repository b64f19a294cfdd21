package com.tencent.wemeet.sdk.meeting.historymeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The history meeting list page (the route wemeet://page/history/meeting_list). The first commit
 * holds no view for it, so it shows only its header, whose back button closes it.
 */
@WemeetModule(name = "app")
class HistoryMeetingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_history_meeting

    override fun initViews() {
        findViewById<HeaderView>(R.id.historyMeetingHeader).apply {
            setDefault(this@HistoryMeetingActivity)
            setMiddleText(R.string.history_meeting_title)
        }
    }
}
