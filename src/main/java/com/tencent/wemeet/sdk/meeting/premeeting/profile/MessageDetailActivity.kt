/*
 * Web page screen with sharing and its own back handling. initData loads cookies from the intent,
 * and load progress is reported with 2 and the current url. The close button walks web history
 * past blank pages, finishing the activity when none remain, and then notifies the view model with
 * code 10. createShareConfig sets up sharing for the current url, and createHandler turns a
 * channel type into a ShareTask.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.channel.QqWebpageShare
import com.tencent.wemeet.sdk.share.channel.WeChatTimelineShare
import com.tencent.wemeet.sdk.share.channel.WeChatWebpageShare
import com.tencent.wemeet.sdk.share.channel.WeWorkShareChannel
import com.tencent.wemeet.sdk.webview.WebSharePresenter
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
open class MessageDetailActivity : GestureUIWebViewActivity() {
    override val isToolbarEnabled: Boolean get() = backEnabled

    override val transparentHeader: Boolean get() = closeEnabled

    private var backEnabled: Boolean = false
    private var closeEnabled: Boolean = true
    private var backPending: Boolean = false

    /**
     * titleUpdatable is kept in backPending, which starts false.
     */
    override var titleUpdatable: Boolean
        get() {
            return backPending
        }
        set(value) {
            backPending = value
        }

    override fun initData() {
        super.initData()
        loadCookieFromIntent()
    }

    override fun onProgressChanged(progress: Int) {
        super.onProgressChanged(progress)
        onLoadProgressReport(progress, 2, getUrlOrEmpty())
    }

    override fun initNavBar() {
        super.initNavBar()
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImageRes(R.drawable.back_normal)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnClickListener {
            // Navigation happens first. The view model is told afterwards with view_id 2 and
            // getUrlOrEmpty(), even if goBackPastBlankPages has just called finish.
            goBackPastBlankPages()
            if (hasViewModel()) {
                viewModel.handle(
                    10,
                    mapOf(
                        "view_id" to 2,
                        "url" to getUrlOrEmpty()
                    )
                )
            }
        }
        setupHeaderView()
    }

    override fun createShareConfig(): WebSharePresenter.ShareConfig? {
        return WebSharePresenter.ShareConfig()
            .enable()
            .setDefaultTitle()
            .setScene(1)
            .setSceneSource(1)
            .setUrl(getUrlOrEmpty())
            .setDefaultChannels()
    }

    /**
     * Channel types 1, 7, 3 and 4 each map to one of the imported share classes; any other type
     * returns null.
     */
    override fun createHandler(channelType: Int, params: ShareParams): ShareTask? {
        return when (channelType) {
            1 -> QqWebpageShare(params)
            7 -> WeChatTimelineShare(params)
            3 -> WeChatWebpageShare(params)
            4 -> WeWorkShareChannel(params)
            else -> null
        }
    }

    // Steps back to the nearest history entry that is not a blank page; finishes if there is none
    private fun goBackPastBlankPages() {
        val history = findViewById<WebViewBase>(R.id.webContainer).copyBackForwardList()
        var url: String? = null
        var index = -1
        // Example: with history [A, about:blank, about:blank] and current index 2, offset -1 is
        // blank, so -2 is tried, finds A and jumps back two entries. If only blank entries lie
        // behind, canGoBackOrForward turns false, url stays null and the activity finishes.
        while (findViewById<WebViewBase>(R.id.webContainer).canGoBackOrForward(index)) {
            val item = history.getItemAtIndex(history.currentIndex + index)
            if (item.url == "about:blank") {
                index--
            } else {
                findViewById<WebViewBase>(R.id.webContainer).goBackOrForward(index)
                val actionable = history.getItemAtIndex(history.currentIndex + index)
                // url only records that a jump happened, so the check below knows not to finish.
                url = actionable.url
                break
            }
        }
        if (url == null) {
            finish()
        }
    }
}
