/*
 * Hosts a payment web page inside the gesture-enabled web view activity and relays between the
 * page, a remote view model and WeChat. The starting URL and the back-navigation flag come from
 * the launching intent. Reading the intent also binds the WeChat login service, and its binder is
 * kept for later authorization. The view model drives the screen with numbered callback actions:
 * reopen or open pay pages, inject a token into the page, show toasts or dialogs, or ask for
 * WeChat authorization. The authorization result goes back to the view model through
 * handleExternalAction, and the binding made at startup is released in onDestroy.
 */
package com.tencent.wemeet.sdk.pay

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.widget.ImageView
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.ipc.AuthCallback
import com.tencent.wemeet.sdk.auth.binder.WxAuthBinder
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginService
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class PayWebViewActivity : GestureUIWebViewActivity() {

    override fun getViewModelType(): Int = 78

    override fun getLayoutId(): Int = R.layout.activity_webview

    /**
     * Set from the intent. When false, back and forward navigation are both refused and their nav
     * bar buttons are disabled.
     */
    private var supportGoBack: Boolean = false

    /**
     * Null until the login service connects and again after it disconnects, so an authorization
     * request made in that window does nothing.
     */
    private var authBinder: WxAuthBinder? = null

    /**
     * The same connection instance is passed to bindService and unbindService, which Android needs
     * in order to match the pair.
     */
    private val loginServiceConnection: ServiceConnection = LoginServiceConnection()

    private val authCallback = PayAuthCallback()

    /**
     * Reads the intent: a missing url becomes an empty string, and a missing flag defaults to
     * allowing back navigation. The service binding started here is paired with the unbind in
     * onDestroy.
     */
    override fun loadCookieFromIntent() {
        url = intent?.getStringExtra("url") ?: ""
        supportGoBack = intent?.getBooleanExtra("support_go_back", true) ?: true
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d(TAG, "onCreate url = $url")
        }
        val serviceIntent = Intent(this, WxLoginService::class.java)
        // Limits the explicit service intent to this app's own package.
        serviceIntent.setPackage(packageName)
        bindService(serviceIntent, loginServiceConnection, BIND_AUTO_CREATE)
    }

    override fun initData() {
        super.initData()
        // Only the buttons are disabled here; canGoBack and canGoForward also return false on the
        // same flag.
        if (!supportGoBack) {
            findViewById<ImageView>(R.id.btnGoBack).isEnabled = false
            findViewById<ImageView>(R.id.btnGoForward).isEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(loginServiceConnection)
    }

    /**
     * Going back is possible only when back navigation is allowed.
     */
    override fun canGoBack(): Boolean = super.canGoBack() && supportGoBack

    /**
     * Forward navigation follows the same flag as going back.
     */
    override fun canGoForward(): Boolean {
        return super.canGoForward() && supportGoBack
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        // Reports the page URL once the view model exists, tagged with this plugin's module name;
        // nothing is reported when url is null.
        url?.let { reportUrl(it, "{\"module\":\"PayWebViewPlugin\"}") }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reuses this activity for a new URL. Only intents carrying a url extra reload the web
        // container; others leave the current page shown.
        if (intent?.hasExtra("url") == true) {
            url = intent.getStringExtra("url")
            findViewById<WebViewBase>(R.id.webContainer).loadUrl(url)
        }
    }

    override fun setTitle(title: String) {
        super.setTitle(title)
        // Mirrors the title into the custom nav bar header in addition to the default title
        // handling.
        findViewById<WebViewNavBar>(R.id.webHeaderView).setTitleText(title)
    }

    /**
     * Dispatches on callback_action, which must arrive as a Long or the cast throws. Most branches
     * fall through to the superclass handler afterwards. The superclass never sees 103, or 400 and
     * 401 when WeChat is missing, or 401 with an unknown type, because those paths return first.
     */
    override fun handleCallbackAction(newValue: Map<String, Any>) {
        val action = (newValue["callback_action"] as Long).toInt()
        when (action) {
            // reopen the pay page without back navigation, WeChat is required
            400 -> {
                if (!WeChatApi.isWXAppInstalled) {
                    showToast(R.string.wechat_not_installed)
                    return
                }
                // The new page opens with back navigation turned off and this page is closed, so
                // the user cannot return to it.
                val param = newValue["param"] as Map<*, *>
                val url = param["url"] as String
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putBoolean("support_go_back", false)
                navigate2("wemeet://page/pay/webview", bundle)
                finish()
            }
            // hand the pay token to the page
            402 -> {
                val param = newValue["param"] as String
                // The token string is passed as the argument of the page's UpdatePayWebToken
                // function; the evaluation result is ignored.
                findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(
                    JsScriptBuilder.buildJsCall(
                        "UpdatePayWebToken",
                        param
                    ), ValueCallback<String> { }
                )
            }
            // open another pay page
            103 -> {
                val param = newValue["param"] as Map<*, *>
                val url = param["url"] as String
                // Comparing to true makes a missing or non-Boolean value count as false, so both
                // flags default to off.
                val supportGoBack = param["support_go_back"] == true
                val closeCurrentPage = param["close_current_page"] == true
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putBoolean("support_go_back", supportGoBack)
                navigate2("wemeet://page/pay/webview", bundle)
                if (closeCurrentPage) {
                    finish()
                }
                // Returning here skips the superclass handler for this action.
                return
            }
            // ask the user for WeChat authorization
            401 -> {
                if (!WeChatApi.isWXAppInstalled) {
                    showToast(R.string.wechat_not_installed)
                    return
                }
                val param = newValue["param"] as Map<*, *>
                // Type "1" picks the bind-WeChat texts and "2" the authorization texts. Any other
                // value is logged and the method returns without showing a dialog.
                val type = param["type"] as String
                val title: String
                val msg: String
                val action: String
                when (type) {
                    "1" -> {
                        title = getString(R.string.webview_bind_wx_title)
                        msg = getString(R.string.webview_bind_wx_desc)
                        action = getString(R.string.webview_bind_wx_action)
                    }
                    "2" -> {
                        title = getString(R.string.webview_wx_auth_title)
                        msg = getString(R.string.webview_wx_auth_desc)
                        action = getString(R.string.webview_wx_auth_action)
                    }
                    else -> {
                        return WeMeetLog.e(TAG, "invalid type for wx auth requesting. [$type]")
                    }
                }
                WmDialog(this).show {
                    title(title)
                    content(msg)
                    setCancelable(true)
                    // On confirm, the view model is first told which type was accepted (external
                    // action 1), then login starts and its result arrives in authCallback.
                    positiveBtn(action) { _, _ ->
                        handleExternalAction("PayWebViewPlugin", 1, mapOf("type" to type))
                        authBinder?.login(authCallback)
                    }
                }
            }
            // show a toast
            102 -> {
                val param = newValue["param"] as Map<*, *>
                // The message must be a String; a missing or non-String msg makes the cast throw.
                showToast(param["msg"] as String)
            }
            // show a message dialog
            407 -> {
                showMessageDialog(newValue)
            }
        }
        super.handleCallbackAction(newValue)
    }

    override fun onWebViewReady(view: WebView?) {
        super.onWebViewReady(view)
        // Initializes the Midas H5 payment SDK on the X5 web view once it is ready.
        APMidasPayAPI.h5PayInitX5(this, view)
    }

    /**
     * Expects param to hold title, msg and positiveText strings; the dialog's single button has no
     * listener of its own.
     */
    private fun showMessageDialog(value: Map<String, Any>) {
        val param = value["param"] as Map<*, *>
        val title = param["title"] as String
        val msg = param["msg"] as String
        val positiveText = param["positiveText"] as String
        WmDialog(this).show {
            title(title)
            content(msg)
            positiveBtn(positiveText)
        }
    }

    /**
     * URLs with these three schemes are handed to whatever app handles them, and the web view does
     * not load them. If no app can open one, the error is logged and the URL goes to the default
     * handling like any other.
     */
    override fun onOverrideUrl(view: WebView, url: String): Boolean {
        if (url.startsWith("mqqapi://") ||
            url.startsWith("weixin://") ||
            url.startsWith("sms://")
        ) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            } catch (t: ActivityNotFoundException) {
                WeMeetLog.e(TAG, "", t)
            }
        }
        return super.onOverrideUrl(view, url)
    }

    private inner class LoginServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onServiceConnected")
            }
            // Wraps the raw binder in the auth interface so later login calls reach the service.
            authBinder = WxAuthBinder.LoginServiceStub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onServiceDisconnected")
            }
            authBinder = null
        }
    }

    /**
     * Receives WeChat authorization outcomes from the login service. Only a success with a
     * non-empty code is forwarded; errors are logged, and the other outcomes produce at most debug
     * logs.
     */
    private inner class PayAuthCallback : AuthCallback.Stub() {
        override fun onAuthSuccess(code: String?) {
            if (code.isNullOrEmpty()) {
                return WeMeetLog.w(TAG, "onAuthSuccess, but no code.")
            }
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onAuthSuccess")
            }
            // Sends the code and the configured WeChat app id to the view model as external action
            // 0.
            handleExternalAction(
                "PayWebViewPlugin",
                0,
                mapOf("auth_code" to code, "wechat_app_id" to AuthConfig.wechatAppId)
            )
        }

        override fun onAuthError(errCode: Int, errMsg: String?) {
            WeMeetLog.w(TAG, "onAuthError code=$errCode msg=$errMsg")
        }

        override fun onAuth() {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onAuth")
            }
        }

        override fun onUnauthorized() {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onUnauthorized")
            }
        }

        override fun onAuthCancel() {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(TAG, "onAuthCancel")
            }
        }
    }

    companion object {
        private const val TAG: String = "Log"

        // debug logs are only written when this is not the release variant
        private const val BUILD_VARIANT: String = "publish_release"
    }
}
