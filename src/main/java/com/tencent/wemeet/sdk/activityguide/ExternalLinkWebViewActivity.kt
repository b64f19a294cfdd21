/*
 * Shows an external link in a web view only while the view model allows it. When the view model is
 * ready, and on each tap of the reload button, action 12 is sent with the current URL. The answer
 * arrives in onParamsChanged as "can_open", which either loads the URL or hides the web view and
 * shows the failure view. Page progress is reported with view id 3, and closing reports action 10.
 */
package com.tencent.wemeet.sdk.activityguide

import android.content.Intent
import android.view.View
import android.widget.Button
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class ExternalLinkWebViewActivity: GestureUIWebViewActivity() {

    /**
     * Starts false, so nothing loads until a params update sets it; onNewIntent and reloadUrl also
     * check it before loading.
     */
    private var canOpen = false

    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).refreshBtnVisible = false
        // finish() runs before the close is reported. The reported view_id 3 matches the one
        // passed from onProgressChanged.
        findViewById<WebViewNavBar>(R.id.webHeaderView).closeBtnClickListener = View.OnClickListener {
            finish()
            viewModel.handle(
                10,
                mapOf("view_id" to 3, "url" to getUrlOrEmpty())
            )
        }
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        // Asks the view model whether this URL may open; the answer comes back through
        // onParamsChanged.
        viewModel.handle(12, mapOf("url" to getUrlOrEmpty()))
        findViewById<View>(R.id.wvLoadFailed).findViewById<Button>(R.id.btn_reloading).setOnClickListener {
            WeMeetLog.i("Log", "btn_reloading")
            viewModel.handle(12, mapOf("url" to getUrlOrEmpty()))
        }
    }

    override fun onProgressChanged(progress: Int) {
        super.onProgressChanged(progress)
        onLoadProgressReport(progress, 3, getUrlOrEmpty())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing "url" extra becomes an empty string. The URL is stored even when loading is
        // blocked, so a later can_open of true loads this new URL.
        url = intent?.getStringExtra("url")?: ""
        if(canOpen) findViewById<WebViewBase>(R.id.webContainer).loadUrl(url)
    }

    override fun onParamsChanged(value: Map<String, Any?>) {
        super.onParamsChanged(value)
        // Each params update decides again, so the web view can be shown or hidden many times for
        // one URL.
        canOpen = value["can_open"] as Boolean
        if(canOpen) {
            findViewById<WebViewBase>(R.id.webContainer).visibility = View.VISIBLE
            findViewById<WebViewBase>(R.id.webContainer).loadUrl(url)
            findViewById<View>(R.id.wvLoadFailed).visibility = View.GONE
        } else {
            findViewById<WebViewBase>(R.id.webContainer).visibility = View.GONE
            // Stops any load already in progress, so a blocked page does not keep loading while
            // hidden.
            findViewById<WebViewBase>(R.id.webContainer).stopLoading()
            findViewById<View>(R.id.wvLoadFailed).visibility = View.VISIBLE
        }
    }

    /**
     * Used by the base class for reloads, and ignored while loading is blocked.
     */
    override fun reloadUrl() {
        if(canOpen) {
            findViewById<WebViewBase>(R.id.webContainer).loadUrl(url)
        }
    }
}
