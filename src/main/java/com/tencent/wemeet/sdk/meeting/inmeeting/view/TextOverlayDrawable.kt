/*
 * Draws a wrapped background drawable with one line of text on top, placed inside the bounds by
 * gravity, which stays center here. The background follows this drawable's bounds and supplies its
 * intrinsic size; text, size and color come from setters.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.Gravity
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class TextOverlayDrawable(
    private val background: Drawable
) : Drawable() {
    private val textBounds = Rect()
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var text: String = ""
    private var gravity: Int = Gravity.CENTER

    /**
     * No invalidateSelf call follows, so the caller must trigger a redraw.
     */
    fun setText(text: String) {
        this.text = text
    }

    override fun onBoundsChange(bounds: Rect?) {
        bounds?.let {
            background.bounds = it
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Zero-width bounds draw nothing, not even the background.
        if (bounds.width() <= 0) return
        background.draw(canvas)

        if (text.isNotEmpty()) {
            val fm = textPaint.fontMetrics
            val textWidth = textPaint.measureText(text).toInt()
            // Rounded to the nearest pixel: ascent -28.3 and descent 7.4 give 35.7 + 0.5, so 36.
            val textHeight = (fm.descent - fm.ascent + 0.5).toInt()
            Gravity.apply(gravity, textWidth, textHeight, bounds, textBounds)
            // The baseline sits descent above the box bottom so the glyphs fill the computed box.
            canvas.drawText(
                text,
                textBounds.left.toFloat(), textBounds.bottom - fm.descent,
                textPaint
            )
        }
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return background.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return background.intrinsicHeight
    }

}
