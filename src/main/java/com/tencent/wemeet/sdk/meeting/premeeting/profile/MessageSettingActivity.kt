/*
 * Web page screen built on GestureUIWebViewActivity. After the base nav bar setup, it hides the
 * refresh button and uses back_normal as the close button image; all other behaviour is inherited.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class MessageSettingActivity : GestureUIWebViewActivity() {
    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImageRes(R.drawable.back_normal)
    }
}
