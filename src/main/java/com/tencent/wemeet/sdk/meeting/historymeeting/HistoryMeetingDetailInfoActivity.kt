/*
 * Hosts the history meeting detail screen. The layout comes from the constructor parameter, and
 * the status bar is painted on Lollipop and later. New intents and activity results are both
 * forwarded to the HistoryMeetingInfoView found by id historyMeetingDetailInfo, which does the
 * actual handling.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.view.HistoryMeetingInfoView

@WemeetModule(name = "app")
class HistoryMeetingDetailInfoActivity(
    private val layoutResId: Int = R.layout.activity_history_meeting_detail_info
) : BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 is the ARGB int 0xFFFFFFFF, opaque white; statusBarColor exists only from API 21,
            // hence the version check.
            window.statusBarColor = -1
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        findViewById<HistoryMeetingInfoView>(R.id.historyMeetingDetailInfo).handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<HistoryMeetingInfoView>(R.id.historyMeetingDetailInfo).handleActivityResult(requestCode, resultCode, data)
    }
}
