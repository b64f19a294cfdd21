/*
 * Draws the image and then, while the mask is on, fills the whole view with a translucent colour,
 * by default semi-transparent white. showMask and hideMask toggle the flag and request a redraw.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class MaskImageView : ImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var masked = false
    private var maskColor = "#81FFFFFF".toColorOrDefault()

    override fun onDraw(canvas: Canvas) {
        // The mask is drawn after the image so that it covers the image.
        super.onDraw(canvas)
        if (masked) {
            canvas.drawColor(maskColor)
        }
    }

    /**
     * Returns this so calls can be chained. It does not invalidate, so a new colour appears on the
     * next redraw.
     */
    fun setMaskColor(maskColor: Int): MaskImageView {
        this.maskColor = maskColor
        return this
    }

    /**
     * invalidate schedules the redraw in which onDraw paints the mask.
     */
    fun showMask(): Unit {
        masked = true
        invalidate()
    }

    fun hideMask(): Unit {
        masked = false
        invalidate()
    }
}
