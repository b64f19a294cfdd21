/*
 * A web-view activity with no visible frame. It hides the nav bar, makes the root layout and the
 * web container transparent, and reports full progress as soon as the web view exists. On callback
 * action 100 it shows the web container and keeps the failure view hidden.
 */
package com.tencent.wemeet.sdk.activityguide

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class TransparentWebViewActivity : GestureUIWebViewActivity() {

    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).visibility = View.GONE
        //支持透明背景
        findViewById<WebViewBase>(R.id.webContainer).post {
            findViewById<RelativeLayout>(R.id.customWebViewRootView).setBackgroundColor(Color.TRANSPARENT)
            findViewById<WebViewBase>(R.id.webContainer).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            findViewById<WebViewBase>(R.id.webContainer).setBackgroundColor(Color.TRANSPARENT)
        }


    }

    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        super.initViewModel(view, viewModel)
    }

    /**
     * Event 6 with process 100 and view_id 1 marks loading as already complete once the web view
     * is created.
     */
    override fun onWebViewReady(webView: WebView?) {
        super.onWebViewReady(webView)
        //不要展示 loading 动画
        handleWebViewEvent(6, mapOf(
                "process" to 100,
                "view_id" to 1
        ))
    }

    override fun handleCallbackAction(newValue: Map<String, Any>) {
        super.handleCallbackAction(newValue)

        //不要展示错误状态页，直接展示空白页
        val callbackAction = (newValue["callback_action"] as Long).toInt()
        // The action comes in as a Long and is narrowed to Int. Only 100 is handled here, and
        // every other value keeps the base class handling.
        if (callbackAction == 100) {
            findViewById<WebViewBase>(R.id.webContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.wvLoadFailed).visibility = View.GONE
        }
    }
}
