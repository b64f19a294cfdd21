package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The body of the meeting detail page (MeetingDetailInfoActivity), which hands it the page's new
 * intents, results and saved state. The app gives the page no more than its header.
 */
@WemeetModule(name = "app")
class MeetingInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.meeting_detail_info_title)
            setDefault(context)
        }
    }

    fun onNewIntent(intent: Intent?) {
        WeMeetLog.i("Log", "onNewIntent: ${intent?.extras}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WeMeetLog.i("Log", "onActivityResult: requestCode = $requestCode, resultCode = $resultCode")
    }

    fun handleBundle(bundle: Bundle?) {
        WeMeetLog.i("Log", "handleBundle: $bundle")
    }
}
