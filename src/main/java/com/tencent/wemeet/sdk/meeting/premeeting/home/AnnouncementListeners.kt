package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.modules.navigate2
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_home.view.*

/**
 * A link of the home announcement: a web address opens in the app's web page when [isWebInnerApp]
 * (else in the browser); any other scheme is an app route.
 */
@WemeetModule(name = "app")
internal class AnnouncementLinkListener(
    private val scheme: String,
    private val isWebInnerApp: Boolean,
    private val view: View,
    text: Spanned,
    hasLink: Ref.BooleanRef
) : (View) -> Unit {
    override fun invoke(widget: View) {
        if (scheme.startsWith("http://") || scheme.startsWith("https://")) {
            RouterNavigator.global?.navigate(RouterNavigator.BrowserNavigation(scheme, isWebInnerApp))
        } else {
            view.context.navigate2(scheme)
        }
    }
}

/**
 * The announcement's right button: with clicks enabled (the arrow) it opens the first link of the
 * text; as a close button it hides the banner.
 */
@WemeetModule(name = "app")
internal class AnnouncementCloseListener(
    private val enableClick: Boolean,
    private val view: View,
    private val text: Spanned,
    private val hasLink: Ref.BooleanRef,
    private val values: Variant.Map
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (enableClick) {
            if (hasLink.element) text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull()?.onClick(view)
        } else if (values.getBoolean("enable_close")) {
            view.tvAnnouncement.visibility = View.GONE
        }
    }
}
