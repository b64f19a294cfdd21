/*
 * Web page opened from the splash screen, built on the gesture web view activity base.
 * loadCookieFromIntent takes the url, cookie, title and scheme from the intent extras. The stored
 * scheme is opened on every finish call, so leaving the page always goes on to that scheme when it
 * is non-empty. The nav bar's close button walks back through web history past blank pages and
 * finishes only when no such page is left. Sharing is enabled with default channels, and
 * createHandler maps four channel types to share tasks.
 */
package com.tencent.wemeet.sdk.splash

import android.text.TextUtils
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.modules.navigate2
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
internal class SplashWebActivity : GestureUIWebViewActivity() {

    private var scheme: String = ""

    override fun loadCookieFromIntent() {
        setSource("splash")

        // Missing extras become empty strings; SplashView sets url, cookie and scheme but no
        // title.
        url = intent.getStringExtra("url") ?: ""
        setCookie(intent.getStringExtra("cookie") ?: "")
        webViewTitle = intent.getStringExtra("title") ?: ""

        scheme = intent.getStringExtra("scheme") ?: ""
    }

    override fun onDestroy() {
        // The base class releases the web view as it tears down the activity.
        super.onDestroy()
    }

    override fun initNavBar() {
        super.initNavBar()
        // Refresh is hidden, and the close button shows a back icon and steps back through web
        // history instead of closing at once.
        findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnImageRes(R.drawable.back_normal)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setCloseBtnClickListener(View.OnClickListener { goBackPastBlankPages() })
    }

    override fun finish() {
        // Every call to finish, including the one in goBackPastBlankPages, first opens the scheme passed in
        // the intent.
        if (!TextUtils.isEmpty(scheme)) {
            navigate2(this, scheme)
        }
        super.finish()
    }

    companion object {}

    override fun createShareConfig(): WebSharePresenter.ShareConfig =
        WebSharePresenter.ShareConfig().enable().setDefaultTitle()
            .setScene(1).setDefaultChannels()

    override fun createHandler(type: Int, params: ShareParams): ShareTask? {
        // Types other than 1, 3, 4 and 7 get null.
        return when (type) {
            1 -> QqWebpageShare(params)
            7 -> WeChatTimelineShare(params)
            3 -> WeChatWebpageShare(params)
            4 -> WeWorkShareChannel(params)
            else -> null
        }
    }

    private fun goBackPastBlankPages(){
        // The list is copied before any navigation, so its currentIndex stays at the starting
        // position for the lookups below.
        val backForwardList = findViewById<WebViewBase>(R.id.webContainer).copyBackForwardList()
        var backUrl: String? = null
        var i = -1
        // go back to the nearest history entry that is not a blank page
        while (findViewById<WebViewBase>(R.id.webContainer).canGoBackOrForward(i)) {
            // Offset i counts back from the current entry. With history [A, about:blank, current]
            // at index 2, i = -1 hits the blank entry, then i = -2 finds A and goes back two
            // steps.
            val item = backForwardList.getItemAtIndex(backForwardList.currentIndex + i)
            if (item.url == "about:blank") {
                i--
                continue
            }
            findViewById<WebViewBase>(R.id.webContainer).goBackOrForward(i)
            backUrl = backForwardList.getItemAtIndex(backForwardList.currentIndex + i).url
            break
        }
        // If no earlier non-blank entry exists, backUrl stays null, and finish then opens the
        // stored scheme before closing.
        backUrl ?: run {
            finish()
        }
    }
}
