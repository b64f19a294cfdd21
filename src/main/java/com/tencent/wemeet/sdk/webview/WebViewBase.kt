package com.tencent.wemeet.sdk.webview

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseWebViewPage

/**
 * The web view of the app's web pages. initWebView joins it to the page that shows it: the page
 * hears of loads, errors and link taps through WebViewClientImpl, of titles, progress and file
 * choosers through JsWebChromeClient, and the page's scripts call the app through JsBridge.
 */
@WemeetModule(name = "app")
class WebViewBase @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var client: WebViewClientImpl? = null

    fun initWebView() {
        val page = context.asActivity() as BaseWebViewPage
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        val client = WebViewClientImpl(page)
        this.client = client
        setWebViewClient(client)
        setWebChromeClient(JsWebChromeClient(page))
        addJavascriptInterface(JsBridge(page) { client.getCurrentUrl() }, JS_BRIDGE)
    }

    /** Loads [url] with [headers], its site given [cookie] ("name=value;name=value") first. */
    fun loadUrlWithCookie(url: String, cookie: String, headers: Map<String, String> = emptyMap()) {
        if (cookie.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()
            cookie.split(";").forEach { cookieManager.setCookie(url, it.trim()) }
        }
        loadUrl(url, headers)
    }

    /** Only links of these schemes load, when any are given. */
    fun setUrlSchemeAllowList(schemes: List<String>) {
        client?.setUrlSchemeAllowList(schemes)
    }

    /** Links the page may not follow. */
    fun setLocalBlockListedUrls(urls: ArrayList<String>) {
        client?.setBlockListedUrls(urls)
    }

    /** Links the page may not open in a new window. */
    fun setWindowOpenBlockListedUrls(urls: ArrayList<String>) {
        client?.setInterceptUrls(urls)
    }

    companion object {
        /** The name under which the page's scripts find the app: window.JsBridge.JSCallNative(params). */
        const val JS_BRIDGE = "JsBridge"
    }
}
