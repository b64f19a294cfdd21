/*
 * Hosts a web page in GestureUIWebViewActivity and connects it to native screens. Page callbacks
 * arrive in handleCallbackAction: 120 opens MessageSettingActivity for a result, 121 opens
 * MessageDetailActivity, and 122 runs a script in this same web view. The right nav button and the
 * return from settings call handleExternalAction for MessageCenterWebViewPlugin with codes 5 and
 * 6, but only while hasViewModel is true.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.content.Intent
import android.view.View
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.ktextensions.ThrottledClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

/**
 * 消息中心
 *
 */
@WemeetModule(name = "app")
class MessageCenterActivity : GestureUIWebViewActivity() {
    /**
     * The right button's visibility and icon are stored in the private navBarVisible and iconRes
     * fields, which start as visible and meeting_setting.
     */
    override var rightBtnVisible: Boolean
        get() = navBarVisible
        set(value) { navBarVisible = value }

    override var rightBtnImageRes: Int
        get() = iconRes
        set(res) { iconRes = res }

    private var backEnabled: Boolean = false

    override val isToolbarEnabled: Boolean get() = backEnabled

    private var navBarVisible: Boolean = true

    private var iconRes: Int = R.drawable.meeting_setting

    override val transparentHeader: Boolean get() = true

    @WemeetModule(name = "app")
    companion object {}

    /**
     * When the activity is reused with a new intent, the page reloads in the existing
     * webContainer; loadCookieFromIntent runs first, so its setup is in place before url is
     * loaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.loadCookieFromIntent()
        findViewById<WebViewBase>(R.id.webContainer).loadUrl(url)
    }

    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImageRes(R.drawable.back_normal)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnClickListener {
            onBackPressed()
        }
        // The right button's listener is wrapped in ThrottledClickListener with an argument of
        // 300, and the click does nothing until a view model exists.
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRightBtnClickLister(ThrottledClickListener(
            View.OnClickListener {
                if (hasViewModel())
                    handleExternalAction(
                        "MessageCenterWebViewPlugin",
                        5
                    )
            }, 300
        ))
        setupHeaderView()
    }

    override fun handleCallbackAction(newValue: Map<String, Any>) {
        super.handleCallbackAction(newValue)
        // callback_action must arrive as a Long, which is narrowed to Int; a missing or non-Long
        // value makes the cast throw. Codes other than 120, 121 and 122 get only the super
        // handling.
        val callbackIdl  = (newValue["callback_action"] as Long).toInt()
        WeMeetLog.i("Log", "callback_action:${callbackIdl}")
        when (callbackIdl) {
            120 -> {
                val param =
                    newValue["param"] as Map<*, *>
                val intent = Intent(this, MessageSettingActivity::class.java).apply {
                    putExtra("url", param["url"] as String)
                    putExtra("web_view_title", param["web_view_title"] as String)
                }
                // onActivityResult matches request code 10004 to report that the settings screen
                // has closed.
                startActivityForResult(intent, 10004)
            }
            121 -> {
                val intent = Intent(this, MessageDetailActivity::class.java)
                val param =
                    newValue["param"] as Map<*, *>
                intent.putExtra("url", param["url"] as String)
                startActivity(intent)
            }
            122 -> {
                val param =
                    newValue["param"] as Map<*, *>
                val script = param["js_method"] as String
                // The js_method text comes from the page, is wrapped by JsScriptBuilder and is run
                // here; the empty callback discards the result.
                findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(
                    JsScriptBuilder.wrapJavascript(script),
                    ValueCallback<String> { }
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10004 -> {
                // resultCode and data are ignored, so any return from settings, cancelled or not,
                // sends code 6 when a view model exists.
                if (!hasViewModel()) return
                WeMeetLog.i("Log", "back from setting")
                handleExternalAction(
                    "MessageCenterWebViewPlugin",
                    6
                )
            }
        }
    }
}
