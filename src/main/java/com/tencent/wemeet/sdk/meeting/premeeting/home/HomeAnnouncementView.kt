/*
 * Renders a home-screen announcement banner driven by a stateful view model of type 167.
 * onStateChange picks the branch from the "state" key: 0 renders the nested "data" map, 1 hides
 * the banner, and any other state changes nothing. renderAnnouncement turns the "content" list
 * into one styled text and then sets colors, icon, right button and close listener on
 * tvAnnouncement. The link and close listeners receive the same text builder and shared hasLink
 * flag, so they work on the objects the view rendered.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.BaseMovementMethod
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanBuilder
import com.tencent.wemeet.sdk.util.DimensionUtil
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_home.view.*

@WemeetModule(name = "app")
class HomeAnnouncementView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 167

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "stateful: newValue $value")
        }
        when (value.getInt("state")) {
            0 -> {
                renderAnnouncement(value.get("data").asMap(), true)
            }
            1 -> {
                renderAnnouncement(value, false)
            }
        }
    }

    private fun renderAnnouncement(
        values: Variant.Map,
        isEnabled: Boolean
    ) {
        // The top margin is set before the early return, so a hidden banner also gets margin 0.
        // With an empty content list the method returns with the banner visible, before any text,
        // colors or listeners below are set.
        val params = announcementContainer.layoutParams as LayoutParams
        params.topMargin = if (isEnabled) DimensionUtil.dimenToPx(R.dimen.announcement_tips_topmargin) else 0
        if (!isEnabled) {
            tvAnnouncement.visibility = GONE
            return
        }
        tvAnnouncement.visibility = VISIBLE
        val stringBuilder = SpannableStringBuilder()
        // A Ref.BooleanRef gives a mutable flag that is shared with each link listener and with
        // the close listener.
        val hasLink = Ref.BooleanRef()
        val contMap = values.get("content").asList()
        if (contMap.size() == 0) {
            return
        }
        // An entry becomes a clickable span only with a non-empty scheme, a font_color and
        // web_inner_app; otherwise it is colored when font_color exists, or plain. E.g. entries
        // "Hi " and "here" with scheme, font_color and web_inner_app give "Hi here", only "here"
        // clickable, and hasLink true.
        contMap.forEach {
            val value = it.asMap()
            if (value.has("scheme") && value.getString("scheme").isNotEmpty() &&
                value.has("font_color") && value.has("web_inner_app")
            ) {
                val scheme = value.getString("scheme")
                val isWebInnerApp = value.getBoolean("web_inner_app")
                stringBuilder.append(
                    ClickableSpanBuilder.buildSpan(
                        context, value.getString("text"),
                        0, value.getString("text").length,
                        value.getString("font_color").toColorOrDefault(),
                        AnnouncementLinkListener(scheme, isWebInnerApp, this, stringBuilder, hasLink)
                    )
                )
                hasLink.element = true
            } else {
                if (value.has("font_color")) {
                    val text = SpannableStringBuilder(value.getString("text"))
                    text.setSpan(
                        ForegroundColorSpan(value.getString("font_color").toColorOrDefault()),
                        0, text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.append(text)
                } else {
                    stringBuilder.append(value.getString("text"))
                }
            }
        }

        tvAnnouncement.content = stringBuilder
        // Clickable spans respond to taps only under LinkMovementMethod; without links a plain
        // BaseMovementMethod is set.
        tvAnnouncement.tvMovementMethod = if (hasLink.element) LinkMovementMethod.getInstance() else BaseMovementMethod()
        tvAnnouncement.setBackgroundColor(values.get("background_color").asString().toColorOrDefault())
        if (values.has("font_color")) {
            tvAnnouncement.contentColor = values.get("font_color").asString().toColorOrDefault()
        }
        // enable_click picks the right-arrow drawable over the close icon, and either enable_click
        // or enable_close makes the button show.
        tvAnnouncement.tipsRightButtonResource = if (values.getBoolean("enable_click")) R.drawable.right else R.drawable.icon_close
        tvAnnouncement.showCloseButton = values.get("enable_click").asBoolean() || values.get("enable_close").asBoolean()

        // Any icon_path other than the two listed names falls back to R.drawable.blue.
        val userTipsId = when (values.get("icon_path").asString()) {
            "icon_tips_error_info" -> R.drawable.warning_default
            "icon_announcement" -> R.drawable.icon_announcement
            else -> R.drawable.blue
        }
        tvAnnouncement.iconResource = userTipsId
        val enableClick = values.getBoolean("enable_click")
        tvAnnouncement.closeButtonOnClickListener = AnnouncementCloseListener(enableClick, this, stringBuilder, hasLink, values)
    }
}
