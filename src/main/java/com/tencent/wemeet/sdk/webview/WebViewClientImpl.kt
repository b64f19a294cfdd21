/*
 * Handles a page's WebView callbacks. It records the last http(s) URL, and file URLs outside
 * formal release. It reports page-finished and load-error events to the hosting BaseWebViewPage,
 * and it decides whether a requested URL may load. Each navigation URL is normalized first; if the
 * route table knows it, it goes to native navigation, and otherwise the page's onOverrideUrl and
 * the block rules decide. hasError links onReceivedError to the next onPageFinished. Each setter
 * replaces its whole list.
 */
package com.tencent.wemeet.sdk.webview

import android.graphics.Bitmap
import android.os.Build
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseWebViewPage
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.modules.current
import com.tencent.wemeet.sdk.modules.navigate2

@WemeetModule(name = "app")
class WebViewClientImpl(
    private val jsWebViewActivity: BaseWebViewPage
) : WebViewClient() {
    companion object {
        private val reportHosts = arrayOf(
            "report.url.cn"
        )
    }

    /**
     * Set by a main-frame error and cleared at the end of every onPageFinished or by resetError,
     * so it suppresses at most one finish event.
     */
    private var hasError = false
    /**
     * Stays null until the first accepted URL is seen; getCurrentUrl turns null into an empty
     * string.
     */
    private var currentUrl: String? = null
    /**
     * Both sets match whole URLs exactly, so the same URL with a different query string or
     * trailing slash is not matched.
     */
    private val blockListedUrls = HashSet<String>()
    private val interceptUrls = HashSet<String>()
    /**
     * Holds prefixes checked in insertion order; when it is empty, isUnknownScheme treats every
     * URL as known.
     */
    private val urlSchemeAllowList = ArrayList<String>()

    /**
     * Null and non-web URLs keep the previous value, so a tel: or wemeet URL leaves currentUrl
     * unchanged.
     */
    private fun updateCurrentUrl(url: String?) {
        if (url.startsWithIgnoreCase("http://")
            || url.startsWithIgnoreCase("https://")
            || (BuildVariant.isNotFormalRelease && url.startsWithIgnoreCase("file://"))
        ) {
            currentUrl = url
        }
    }

    /**
     * Replaces the old contents rather than merging with them; duplicate entries collapse in the
     * set.
     */
    fun setBlockListedUrls(blockListedUrls: ArrayList<String>) {
        this.blockListedUrls.clear()
        this.blockListedUrls.addAll(blockListedUrls)
    }

    fun setInterceptUrls(blockListedUrls: ArrayList<String>) {
        this.interceptUrls.clear()
        this.interceptUrls.addAll(blockListedUrls)
    }

    fun setUrlSchemeAllowList(urlSchemeAllowList: List<String>) {
        this.urlSchemeAllowList.clear()
        this.urlSchemeAllowList.addAll(urlSchemeAllowList)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        WeMeetLog.i("Log", "onPageStarted,url:$url")
        updateCurrentUrl(url)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // Event 1 carries only the finished URL and is sent only if no main-frame error arrived
        // since the previous finish.
        if (!hasError) {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onPageFinished,url:$url")
            }
            val jsonData = mutableMapOf("url" to url)
            jsWebViewActivity.handleWebViewEvent(
                1,
                jsonData
            )
        }
        // Updating here picks up the final URL when it differs from the one seen in onPageStarted,
        // as after a redirect.
        if (this.currentUrl != url) {
            this.updateCurrentUrl(url)
        }
        // Cleared after the check, so the next load starts without a pending error.
        hasError = false
        super.onPageFinished(view, url)
        // Runs on every finish, error or not, after the superclass handling.
        jsWebViewActivity.onWebViewReady(view)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // A main-frame error suppresses event 1 in onPageFinished for this load.
        if (request.isForMainFrame) {
            hasError = true
        }
        WeMeetLog.e(
            "Log", "onReceivedError:" + request.isForMainFrame + ", "
                    + error.errorCode + ", " + error.description
                    + ",url:" + request.url.host
        )
        // Subresource errors are still sent as event 2 but flagged for logging only; for
        // main-frame errors the flag is false.
        val onlyPrintLog = !request.isForMainFrame
        jsWebViewActivity.handleWebViewEvent(
            2,
            mapOf(
                "error_code" to error.errorCode,
                "error_msg" to error.description,
                "only_print_log" to onlyPrintLog
            )
        )

        super.onReceivedError(view, request, error)
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView.
     *
     * @param view    The WebView that is initiating the callback.
     * @param request WebResourceRequest
     * @return true to cancel the current load, otherwise return false.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // Below Lollipop the request URL is not read and the default handling applies.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WeMeetLog.i("Log", "shouldOverrideUrlLoading,url:" + request.url)
            val urlString = request.url.toString()
            if (urlString.isEmpty()) {
                super.shouldOverrideUrlLoading(view, request)
            } else {
                val normalizedUrl: String = normalizeUrl(request.url.toString())
                // Native routes win over the page and the block rules, and they always cancel the
                // WebView load.
                if (isNativeRoute(normalizedUrl)) {
                    jsWebViewActivity.navigate2(normalizedUrl)
                    return true
                }
                // Returns true, cancelling the load, when the page handled the URL or
                // shouldBlock says to block. The non-short-circuit `or` means shouldBlock, and
                // its logging, always runs.
                jsWebViewActivity.onOverrideUrl(view, normalizedUrl) or shouldBlock(normalizedUrl)
            }
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        WeMeetLog.i("Log", "shouldOverrideUrlLoading,url:$url")
        return if (url.isEmpty()) {
            super.shouldOverrideUrlLoading(view, url)
        } else {
            val normalizedUrl: String = normalizeUrl(url)
            if (isNativeRoute(normalizedUrl)) {
                jsWebViewActivity.navigate2(normalizedUrl)
                return true
            }
            // Same rule as the request-based overload: true when handled or blocked.
            jsWebViewActivity.onOverrideUrl(view, normalizedUrl) or shouldBlock(normalizedUrl)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        WeMeetLog.e("Log", "onReceivedSslError:$error")
        BuildVariant.isReleaseBuild
        // Every SSL error cancels the load, and proceed is never called; a null handler makes this
        // a no-op.
        handler?.cancel()
    }

    private fun shouldBlock(url: String): Boolean {
        if (BuildVariant.isNotFormalRelease && url.contains("debug_webview/index.html")) {
            return false
        }
        if (interceptUrls.contains(url)) {
            return true
        }
        if (blockListedUrls.contains(url)) {
            return true
        }

        if (isUnknownScheme(url)) {
            WeMeetLog.e(
                "Log",
                "shouldOverrideUrlLoading,because ERR_UNKNOWN_URL_SCHEME"
            )
            return true
        }
        return false
    }

    private fun isUnknownScheme(url: String): Boolean {
        if (urlSchemeAllowList.isNotEmpty()) {
            for (scheme in urlSchemeAllowList) {
                if (url.startsWith(scheme)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun getCurrentUrl(): String {
        return currentUrl ?: ""
    }

    /**
     * Declared on a nullable String so callers need no null check; null yields false, and letter
     * case is ignored.
     */
    private fun String?.startsWithIgnoreCase(element: String): Boolean {
        return null != this && this.startsWith(element, true)
    }

    /** A wemeet path the app module's route table (PageRouter) has a page for. */
    private fun isNativeRoute(url: String): Boolean = url.startsWith("wemeet") &&
        ModuleRuntime.current.config.routerMapping.getTargetClass(url.substringBefore('?')) != null

    /**
     * Clearing the flag lets the next onPageFinished send event 1 even after an earlier main-frame
     * error.
     */
    fun resetError() {
        hasError = false
    }

    private fun normalizeUrl(input: String): String {
        return if (input.contains("tencentmeetpz")) input.replaceFirst("tencentmeetpz", "wemeet") else input
    }
}
