package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The body of the history meeting detail page (HistoryMeetingDetailInfoActivity), which hands it
 * the page's new intents and results. The first commit gives the page no more than its header.
 */
@WemeetModule(name = "app")
class HistoryMeetingInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.history_meeting_info_title)
            setDefault(context)
        }
    }

    fun handleIntent(intent: Intent?) {
        WeMeetLog.i("Log", "handleIntent: ${intent?.extras}")
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WeMeetLog.i("Log", "handleActivityResult: requestCode = $requestCode, resultCode = $resultCode")
    }
}
