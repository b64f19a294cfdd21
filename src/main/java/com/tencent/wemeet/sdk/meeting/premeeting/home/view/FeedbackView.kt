/*
 * Configures a feedback screen once its layout is inflated. It first reads a url extra from the
 * hosting activity's intent and finishes that activity when the extra is absent. Otherwise it
 * gives the header a title and a back icon. It then configures the web view with the empty
 * FeedbackChromeClient and a fixed set of browser settings.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.webview.WebViewBase

@WemeetModule(name = "app")
class FeedbackView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) ,
    MVVMView<StatefulViewModel> {

    companion object {}

    /**
     * Reports view-model type 6, the same value HelpView returns.
     */
    override fun getViewModelType(): Int {
        return 6
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both a null intent and a missing extra give null here, because of the safe call.
        val url = getActivity().intent?.getStringExtra("url")
        // Only a null url stops here. The early return skips all header and web view setup while
        // the activity finishes.
        if (url == null) {
            WeMeetLog.e("Log", "open webview with an invalid url: $url")
            getActivity().finish()
            return
        }

        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.profile_feedback)
            setLeftImage(R.drawable.back_normal)
        }

        findViewById<WebViewBase>(R.id.wvFeedBack).apply {
            // Installs the empty FeedbackChromeClient, which keeps default handling for every
            // callback.
            webChromeClient = FeedbackChromeClient()

            settings.apply {
                userAgentString =
                    "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) igpsportapp AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3159.5 Mobile Safari/537.36"

                // These flags open content and file URLs, JavaScript, app cache, database and DOM
                // storage, zoom and geolocation to pages shown in this web view, and keep network
                // images loading.
                allowContentAccess = true
                allowFileAccess = true
                javaScriptEnabled = true
                setAppCacheEnabled(true)
                // always load from the network, bypassing the cache
                cacheMode = 2
                databaseEnabled = true
                domStorageEnabled = true
                setSupportZoom(true)
                setGeolocationEnabled(true)
                setBlockNetworkImage(false)
                // mixedContentMode only exists from API 21 (Lollipop) onward, so older devices
                // skip this assignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // allow passive mixed content such as images, block active mixed content such as scripts
                    mixedContentMode = 2
                }
            }
        }
    }
}
