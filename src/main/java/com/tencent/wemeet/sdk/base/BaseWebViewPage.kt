/*
 * Base activity for pages that host a web view, linking web view hooks to the activity's view
 * model and to a file chooser result. The open hooks (title, progress, custom views, ready, URL
 * override) are empty or minimal defaults for subclasses to replace. Reporting and event methods
 * forward a small map to viewModel.handle under a fixed numeric id. A ValueCallback stored by
 * setFilePathCallback stays pending until onActivityResult answers it. Cookie and source are plain
 * holders set by callers.
 */
package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.webview.WebViewBase

@WemeetModule(name = "app")
abstract class BaseWebViewPage: BaseRemoteActivity() {

    /**
     * Key passed with the URL to mCookieService when onOverrideUrl reloads a page; it is empty
     * unless a subclass or caller sets it.
     */
    open var loadTag = ""

    /**
     * Stays set after being answered, because onActivityResult never clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** The cookie the page was opened with ("name=value;name=value"), given to its site. */
    protected var pageCookie = ""
        private set

    private var requestSource = ""

    fun setCookie(cookie: String) {
        pageCookie = cookie
    }

    /** Names the page in its requests, e.g. "splash". */
    fun setSource(source: String) {
        requestSource = source
    }

    fun getRequestSource(): String = requestSource

    /** Headers the page adds to its first request. */
    open fun getRequestExtras(): Map<String, String> = emptyMap()

    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    open fun setTitle(title: String) {}

    open fun reportLoadTag(loadTag: String) {
        viewModel.handle(0, mapOf("load_tag" to loadTag))
    }

    open fun reportUrl(url: String, params: String) {
        viewModel.handle(1, mapOf("url" to url, "params" to params))
    }

    open fun onCustomViewHidden() {

    }

    /**
     * Reloads the URL itself in the webContainer view, with a cookie looked up by url and loadTag,
     * then returns false.
     */
    open fun onOverrideUrl(view: WebView, url: String): Boolean {
        findViewById<WebViewBase>(R.id.webContainer).loadUrlWithCookie(url, mCookieService.getCookie(url, loadTag))
        return false
    }

    open fun onProgressChanged(progress: Int) {

    }

    /**
     * An empty param map leaves the "param" key out entirely rather than sending an empty map.
     */
    fun handleExternalAction(module: String, action: Int, param: Map<String, Any> = emptyMap()) {
        if (param.isEmpty()) {
            viewModel.handle(2, mapOf("module" to module, "action" to action))
        } else {
            viewModel.handle(2, mapOf("module" to module, "action" to action, "param" to param))
        }
    }

    open fun onCustomViewShown(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {}

    fun handleWebViewEvent(action: Int, param: Map<String, Any> = emptyMap()) {
        // Logs an error and returns instead of touching viewModel before it exists.
        if (!hasViewModel()) {
            WeMeetLog.e("Log", "handleWebViewEvent: viewModel is not initialized.")
            return
        }
        if (param.isEmpty()) {
            viewModel.handle(3, mapOf("action" to action))
        } else {
            viewModel.handle(3, mapOf("action" to action, "param" to param))
        }
    }

    open fun onWebViewReady(view: WebView?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 10000 the stored callback gets null on cancel or on OK without a data
        // string, else a one-element array holding the parsed Uri.
        if (requestCode == 10000 && resultCode == Activity.RESULT_CANCELED) {
            WeMeetLog.i("Log", "onActivityResult:Canceled")
            filePathCallback?.onReceiveValue(null)
        }
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK){
            val result: String? = data?.dataString

            if(result != null){
                WeMeetLog.i("Log", "onActivityResult:$result")
                filePathCallback?.onReceiveValue(arrayOf(Uri.parse(result)))
            } else {
                WeMeetLog.i("Log", "onActivityResult:result is null")
                filePathCallback?.onReceiveValue(null)
            }

        }
        // Every request code, 10000 included, still reaches the superclass handler.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
