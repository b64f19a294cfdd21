/*
 * Shows one of the two policy pages in an in-app WebView, together with a header and a progress
 * bar. Any URL other than PolicyUrls.privacyPolicyUrl or PolicyUrls.declareUrl is rejected twice:
 * open() ignores it, and onRestoreState finishes the activity. onRestoreState reads the intent
 * extras and configures the WebView settings. It then installs a chrome client for the title and
 * progress and a view client for URL handling and progress-bar visibility, and finally loads the
 * page. The support_go_back extra decides whether the back key and the header button step back
 * through WebView history or close the screen.
 */
package com.tencent.wemeet.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.storage.StorageDirs

/**
 * Because layoutId has a default, Kotlin emits a no-argument constructor that the system can use;
 * getLayoutId hands the value to BaseActivity.
 */
class OnlyPrivacyBrowserActivity(private val layoutId: Int = R.layout.activity_browser) : BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * When false, both the header button and the back key leave the page instead of going back in
     * history.
     */
    private var supportGoBack = false

    override fun needsLaunchCheck(): Boolean {
        return false
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        supportGoBack = intent?.getBooleanExtra("support_go_back", false) ?: false
        val url = intent?.getStringExtra("url")
        val webViewTitle = intent?.getStringExtra("web_view_title")
        // A null URL or any URL outside the two policy URLs logs an error and finishes the
        // activity before any view setup, so the WebView never loads it.
        if (url == null || (url != PolicyUrls.privacyPolicyUrl && url != PolicyUrls.declareUrl)) {
            WeMeetLog.e("Log", "open webview with an invalid url: $url")
            finish()
            return
        }
        // A non-null extra is shown at once; open() always supplies one, and an empty title is
        // later replaced by the page title.
        webViewTitle?.also {
            findViewById<HeaderView>(R.id.headerView).setMiddleText(it)
        }
        with(findViewById<WebView>(R.id.webView)) {
            with(settings) {
                // 设置可以支持缩放
                setSupportZoom(true)
                // 设置不出现缩放工具
                builtInZoomControls = false
                // Wide viewport plus overview mode lays the page out at its declared width and
                // zooms out to fit the screen.
                setUseWideViewPort(true)
                setLoadWithOverviewMode(true)
                javaScriptEnabled = true
                domStorageEnabled = true
                setAppCachePath(StorageDirs.cacheDir(context).absolutePath)
                setAppCacheEnabled(true)
                allowFileAccess = true
                // mixedContentMode exists only from API 21, so older devices keep their default
                // behaviour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                setJavaScriptCanOpenWindowsAutomatically(true)

            }
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // The page title is used only when the intent carried no title or an empty
                    // one.
                    if (webViewTitle == null || webViewTitle.isEmpty()) {
                        this@OnlyPrivacyBrowserActivity.findViewById<HeaderView>(R.id.headerView).setMiddleText(title)
                    }
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The progress bar is looked up on every callback and receives the 0–100
                    // value.
                    val progressbar = this@OnlyPrivacyBrowserActivity.findViewById<ProgressBar>(R.id.pbWebProbar)
                    progressbar.progress = newProgress
                    super.onProgressChanged(view, newProgress)
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    WeMeetLog.i("Log", " ${consoleMessage?.message()}, ${consoleMessage?.lineNumber()},  ${consoleMessage?.messageLevel()}, ${consoleMessage?.sourceId()}")
                    return super.onConsoleMessage(consoleMessage)
                }
            }
            webViewClient = object : WebViewClient() {
                // Holds the URL passed to the latest onPageStarted; it stays an empty string until
                // the first page starts.
                private var currentUrl: String? = ""
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    WeMeetLog.i("Log", url)
                    return super.shouldOverrideUrlLoading(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    WeMeetLog.i("Log", request?.url.toString())
                    // A request for the page that just started is loaded explicitly and reported
                    // as handled. For example, after onPageStarted with the privacy URL, a request
                    // for that same URL reloads it here, while any other URL gets the default
                    // handling.
                    return if (currentUrl == request?.url.toString()) {
                        this@OnlyPrivacyBrowserActivity.findViewById<WebView>(R.id.webView).loadUrl(request?.url.toString())
                        true
                    } else super.shouldOverrideUrlLoading(view, request)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // The bar stays visible from page start until onPageFinished hides it.
                    this@OnlyPrivacyBrowserActivity.findViewById<ProgressBar>(R.id.pbWebProbar).visibility = View.VISIBLE
                    currentUrl = url
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    this@OnlyPrivacyBrowserActivity.findViewById<ProgressBar>(R.id.pbWebProbar).visibility = View.GONE
                    super.onPageFinished(view, url)
                }
            }
            // Both clients are installed before loading, so the first page's callbacks reach them.
            loadUrl(url)
        }
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftImage(R.drawable.back_normal)
            setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Goes back only when support_go_back is set and history exists; otherwise the
                    // activity finishes.
                    if (this@OnlyPrivacyBrowserActivity.supportGoBack && this@OnlyPrivacyBrowserActivity.findViewById<WebView>(R.id.webView).canGoBack()) {
                        this@OnlyPrivacyBrowserActivity.findViewById<WebView>(R.id.webView).goBack();
                    } else {
                        finish()
                    }
                }

            })
        }
    }

    /**
     * Consumes the back key in the same case as the header button; otherwise the default key
     * handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //如果按下返回键，且WebView可以返回上一页
        //就执行WebView的返回上一页的动作
        if (keyCode == KeyEvent.KEYCODE_BACK && this@OnlyPrivacyBrowserActivity.supportGoBack && findViewById<WebView>(
                R.id.webView
            ).canGoBack()
        ) {
            findViewById<WebView>(R.id.webView).goBack()
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Any non-policy URL returns silently. Intents built here carry no support_go_back extra,
         * so pages opened this way close on back.
         */
        fun open(activity: Activity, url: String, newActivity: Boolean = true, webViewTitle: String = "") {
            if (url != PolicyUrls.privacyPolicyUrl && url != PolicyUrls.declareUrl) return
            if (newActivity) {
                ContextCompat.startActivity(
                    activity,
                    Intent(activity, OnlyPrivacyBrowserActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("web_view_title", webViewTitle)
                    },
                    null
                )
            } else {
                // With newActivity false, the URL goes to whichever app handles ACTION_VIEW,
                // outside this WebView.
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
            }
        }
    }
}
