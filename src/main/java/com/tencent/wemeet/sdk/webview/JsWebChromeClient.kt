/*
 * Routes web view chrome events to the hosting page. Alerts first go to a payment hook that may
 * consume them, and console messages are logged. File chooser requests open a system image picker
 * whose result comes back to the page. Progress, title and custom-view show and hide events are
 * forwarded to the page after the default handling where it is called.
 */
package com.tencent.wemeet.sdk.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import com.tencent.midas.api.APMidasPayAPI
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseWebViewPage

@WemeetModule(name = "app")
open class JsWebChromeClient(private val jsWebViewActivity: BaseWebViewPage) : WebChromeClient() {

    override fun onJsAlert(
        webView: WebView?,
        url: String?,
        message: String?,
        jsResult: JsResult?
    ): Boolean {
        // The hook receives the page cast to Activity. When it returns 0 the JsResult is cancelled
        // and true is returned, so the web view shows no default dialog. Any other value logs the
        // alert and defers to the default handling.
        val result = APMidasPayAPI.h5PayHookX5(
            jsWebViewActivity as Activity?,
            webView,
            url,
            message,
            jsResult
        )
        if (result == 0) {
            jsResult?.cancel()
        } else {
            WeMeetLog.i("Log", "url:$url, message:$message")
            return super.onJsAlert(webView, url, message, jsResult)
        }
        return true
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        WeMeetLog.i("Log", "JSConsoleMessage:$consoleMessage")
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        WeMeetLog.i("Log", "onShowFileChooser")
        // The callback is handed to the page before launching, because the chooser's result
        // returns to the page through startActivityForResult with request code 10000.
        jsWebViewActivity.setFilePathCallback(filePathCallback)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        try {
            jsWebViewActivity.startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"),
                10000
            )
        } catch (e: ActivityNotFoundException) {
            WeMeetLog.e("Log", "ActivityNotFoundException:$e")
        }

        // True is returned even if the launch threw, telling the web view the request was taken.
        return true
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        jsWebViewActivity.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {
        super.onReceivedTitle(webView, title)
        // A null title is shown as an empty string.
        jsWebViewActivity.setTitle(title ?: "")
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        jsWebViewActivity.onCustomViewHidden()
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        jsWebViewActivity.onCustomViewShown(view, callback)
    }

    companion object
}
