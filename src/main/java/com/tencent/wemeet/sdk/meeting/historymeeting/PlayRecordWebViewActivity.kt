/*
 * Opens a recording page in the gesture-aware web view, reading title, url, copy text and toast
 * message from the launching intent. loadCookieFromIntent fills the fields and the url, or
 * finishes the activity when no url was passed. reloadPage is overridden to show an action sheet
 * whose button copies launchUrl to the clipboard and toasts toastMsg.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2.ActionSheetButton
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2.ActionSheetButtonClickListener
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
class PlayRecordWebViewActivity : GestureUIWebViewActivity() {
    /**
     * These three fields are set only by loadCookieFromIntent and read later by the copy sheet;
     * each may be null.
     */
    private var launchUrl: String? = null
    private var copyText: String? = null
    private var toastMsg: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customizeHeaderView()
    }

    /**
     * Swaps the refresh icon for the more icon, matching reloadPage opening a menu instead of
     * reloading.
     */
    private fun customizeHeaderView() {
        val bar = findViewById<WebViewNavBar>(R.id.webHeaderView)
        bar.setTitleTextSize(DimensionUtil.getDimension(R.dimen.textSize16dp))
        bar.setCloseBtnImageRes(R.drawable.back_normal)
        bar.setRefreshBtnImageRes(R.drawable.more_normal)
    }

    override fun loadCookieFromIntent() {
        val intent = intent
        val title = intent?.getStringExtra("title")
        launchUrl = intent?.getStringExtra("url")
        copyText = intent?.getStringExtra("copy_text")
        toastMsg = intent?.getStringExtra("toast_msg")
        // A null intent also lands here, since every extra then reads as null.
        if (launchUrl == null) {
            WeMeetLog.e("Log", "open webview with an invalid url: $launchUrl")
            finish()
            return
        }

        // Only a non-empty title is set, and locked against the page's own; otherwise the defaults stay.
        if (!title.isNullOrEmpty()) {
            titleUpdatable = false
            webViewTitle = title
        }

        // launchUrl was checked non-null above and is not reassigned in between.
        url = launchUrl!!
    }

    /**
     * The page is never refreshed here; only the copy sheet is shown.
     */
    override fun reloadPage() {
        showCopySheet()
    }

    /**
     * Returns silently when there is no copy text, so the menu button then does nothing. The
     * button is labelled with copyText, but the clipboard gets launchUrl.
     */
    private fun showCopySheet() {
        if (copyText.isNullOrEmpty()) {
            return
        }

        val sheet = ActionSheetHelper.of(this)
        sheet?.addButton(
            copyText!!,
            0,
            3,
            0,
            { _: View?, _: Int, _: ActionSheetButton? ->
                copyToClipboard(launchUrl, toastMsg)
            })
        // DismissSheetListener closes the sheet whenever a button click reaches this listener.
        sheet?.setOnButtonClickListener(DismissSheetListener(sheet))
        sheet?.addCancelButton(R.string.cancel)
        sheet?.showAnimated()
    }


    /**
     * Skips an empty url. With no clipboard service the copy is skipped, but the toast still
     * shows.
     */
    private fun copyToClipboard(url: String?, toastMsg: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("", url)
        clipboardManager?.setPrimaryClip(clipData)
        if(!toastMsg.isNullOrEmpty()){
            showToast(toastMsg)
        }
    }

    @WemeetModule(name = "app")
    private class DismissSheetListener(private val actionSheet: ActionSheet2) :
        ActionSheetButtonClickListener {
        override fun onClick(
            view: View?,
            i: Int,
            actionSheetButton: ActionSheetButton?
        ) {
            actionSheet.dismissAnimated()
        }
    }

    @WemeetModule(name = "app")
    companion object
}
