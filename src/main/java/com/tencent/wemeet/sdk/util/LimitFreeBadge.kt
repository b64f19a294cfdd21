/*
 * Shows or clears a limited-time-free badge at the end of a TextView, with the badge text and
 * color taken from a Variant map.
 */
package com.tencent.wemeet.sdk.util

import android.widget.TextView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.TextOverlayDrawable

@WemeetModule(name = "app")
object LimitFreeBadge {

    /**
     * 限时免费角标
     */
    fun applyLimitFreeBadge(view: TextView, isFrontend: Boolean, data: Variant.Map) {
        if (isFrontend) {
            // The badge is the bg_limit_free background with text drawn over it; the text size is
            // 8dp converted to pixels.
            val drawable = TextOverlayDrawable(view.resources.getDrawable(R.drawable.bg_limit_free))
            drawable.setText(data.getString("limit_free_tips"))
            drawable.setTextColor(data.getString("limit_free_tips_color").toColorOrDefault())
            drawable.setTextSize(DimensionUtil.dpToPx(8f).toFloat())
            // Relative placement puts the badge on the end side, which follows layout direction,
            // so it sits on the left in RTL layouts.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            view.compoundDrawablePadding = view.context.resources.getDimensionPixelSize(R.dimen.limit_free_padding)
        } else {
            // This clears all four compound drawables, not only the badge.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }
}
