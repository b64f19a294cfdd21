/*
 * Styles a meeting-code TextView from a Variant.Map: when meeting_code_type is 1 it attaches a
 * background drawable overlaid with the beautiful_code_tips text, otherwise it clears all compound
 * drawables.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.TextOverlayDrawable
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
object MeetingCodeStyler {
    fun applyMeetingCodeStyle(view: TextView, info: Variant.Map) {
        if (info.getInt("meeting_code_type") == 1){
            val drawable = view.resources.getDrawable(R.drawable.beautiful_code_background)
            val overlayDrawable = TextOverlayDrawable(drawable).apply {
                setText(info.getString("beautiful_code_tips"))
                setTextColor(ContextCompat.getColor(view.context, R.color.wm_beautiful_code_text_color))
                // The overlay text size is 8dp converted to pixels.
                setTextSize(DimensionUtil.dpToPx(8.0f).toFloat())
            }

            // The relative end slot puts the tips drawable after the text, on the right in
            // left-to-right layouts and on the left in right-to-left ones.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    overlayDrawable,
                    null
            )
            view.compoundDrawablePadding = view.context.resources.getDimensionPixelSize(R.dimen.beautiful_code_padding)
        } else {
            // Every other type clears all four slots, so a reused view drops a tips drawable set
            // earlier.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
            )
        }
    }
}
