/*
 * Opens the help center through DocsListWebViewActivity and also shows the refresh button in the
 * webHeaderView navigation bar.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class HelpCenterActivity : DocsListWebViewActivity() {
    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(true)
    }
}
