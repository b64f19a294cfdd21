/*
 * Draws a 1dp stroked rectangle around the view in a colour taken from a status map, and shows the
 * view only while that map reports voice activity. The Paint is created on the first active status
 * and reused afterwards. A square can be centred horizontally on request.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
class VoiceActivatedBorder(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {

    var mPaint: Paint? = null
    var drawSquare: Boolean = false

    fun applyStatus(status: Variant.Map) {
        val voiceActivated = status.getBoolean("voice_activated")
        if (voiceActivated) {
            val p = mPaint ?: Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = DimensionUtil.dpToPx(1f).toFloat()
                style = Paint.Style.STROKE
                mPaint = this
            }
            // The colour is refreshed on every active status, so a later status can change it.
            p.color = status.getString("border_color").toColorOrDefault()
        }
        visibility = if (voiceActivated) View.VISIBLE else View.GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        val p = mPaint ?: return
        if (width <= 0) {
            return
        }
        // Insetting by half the stroke keeps the whole stroke inside the view bounds.
        val halfStrokeWidth = p.strokeWidth * 0.5F
        var side = 0F
        if (drawSquare && width > height) {
            // This trims both sides equally; for width 200 and height 120, side is 40 and the
            // rectangle spans x 40 to 160, a 120-wide square.
            side = (width - height) * 0.5F
        }
        canvas?.drawRect(side + halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth - side, height - halfStrokeWidth, p)
    }
}
