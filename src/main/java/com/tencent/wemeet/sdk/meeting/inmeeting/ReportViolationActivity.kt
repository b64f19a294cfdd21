/*
 * Shows a violation report web page, taking the url, cookie and title from intent extras. When
 * destroyed, it ends its whole process.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Process
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ReportViolationActivity : GestureUIWebViewActivity() {

    companion object {}

    override fun loadCookieFromIntent() {
        loadTag = "report_violation"
        url = intent.getStringExtra("url") ?: ""
        // Missing extras fall back to empty strings.
        setCookie(intent.getStringExtra("cookie") ?: "")
        webViewTitle = intent.getStringExtra("title") ?: ""
    }

    override fun onDestroy() {
        printLog("ReportViolationActivity:onDestroy")
        super.onDestroy()
        // killProcess runs after super.onDestroy and ends the entire current process, not only
        // this activity.
        Process.killProcess(Process.myPid())
    }
}
