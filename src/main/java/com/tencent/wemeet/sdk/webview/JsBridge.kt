/*
 * Exposes one JavaScript-callable method to the page. It logs the page's parameters, then forwards
 * them to the hosting page's reportUrl together with the URL taken from the optional supplier.
 */
package com.tencent.wemeet.sdk.webview

import android.webkit.JavascriptInterface

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseWebViewPage

@WemeetModule(name = "app")
class JsBridge(private val webViewBaseActivity: BaseWebViewPage, private val urlSupplier: (() -> String?)?) {

    @JavascriptInterface
    fun JSCallNative(params : String) {
        WeMeetLog.i("Log", "js call native params:$params")
        // Empty params throw IllegalStateException before anything is reported.
        check(params.isNotEmpty())
        // A missing supplier, or one returning null, reports an empty string as the URL.
        val url = urlSupplier?.invoke() ?: ""
        webViewBaseActivity.reportUrl(url, params)
    }

    companion object
}
