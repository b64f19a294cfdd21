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
     * These three stay null until loadCookieFromIntent reads the launch intent.
     */
    private var url2: String? = null
    private var copyText: String? = null
    private var toastMsg: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customizeHeaderView()
    }

    private fun customizeHeaderView() {
        val bar = findViewById<WebViewNavBar>(R.id.webHeaderView)
        bar.setTitleTextSize(DimensionUtil.getDimension(R.dimen.textSize16dp))
        bar.setCloseBtnImageRes(R.drawable.back_normal)
        bar.setRefreshBtnImageRes(R.drawable.more_normal)
    }

    /**
     * A missing "url" extra logs, finishes the activity and loads nothing. An empty url still
     * loads.
     */
    override fun loadCookieFromIntent() {
        val intent = intent
        val title = intent?.getStringExtra("title")
        url2 = intent?.getStringExtra("url")
        copyText = intent?.getStringExtra("copy_text")
        toastMsg = intent?.getStringExtra("toast_msg")
        if (url2 == null) {
            WeMeetLog.e("Log", "open webview with an invalid url: $url2")
            finish()
            return
        }

        // Only a non-empty title is set, and locked against the page's own; otherwise the defaults stay.
        if (!title.isNullOrEmpty()) {
            titleUpdatable = false
            webViewTitle = title
        }

        // url2 was checked non-null above and is not reassigned in between.
        url = url2!!
    }

    /**
     * This override never reloads the page; it only offers the copy sheet.
     */
    override fun reloadPage() {
        showCopySheet()
    }

    /**
     * With no copy text there is nothing to offer, so no sheet is built. If ActionSheetHelper.of
     * returns null, every call below is skipped.
     */
    private fun showCopySheet() {
        if (copyText.isNullOrEmpty()) {
            return
        }

        val c1 = ActionSheetHelper.of(this)
        c1?.addButton(
            copyText!!,
            0,
            3,
            0,
            { _: View?, _: Int, _: ActionSheetButton? ->
                copyToClipboard(url2, toastMsg)
            })
        // Dismisses the sheet when a button is clicked.
        c1?.setOnButtonClickListener(DismissSheetListener(c1))
        c1?.addCancelButton(R.string.cancel)
        c1?.showAnimated()
    }


    /**
     * A null or empty url copies nothing and shows no toast. The toast appears only when a
     * non-empty message was passed.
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
