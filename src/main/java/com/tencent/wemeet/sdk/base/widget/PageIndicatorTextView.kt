/*
 * Draws a "current/total" page label inside a pill-shaped background. onIndicatorChanged builds
 * the 1-based label and requests layout. onMeasure sizes the view to the label and rebuilds the
 * pill path. onDraw fills the path and draws the label with one shared paint.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil

/**
 * 纯文字滚动指示器
 */
@WemeetModule(name = "app")
class PageIndicatorTextView(ctx: Context, attr: AttributeSet) : View(ctx, attr), PageIndicatorListener {

    private var totalPages = 0
    private var currentPage = 0

    private var indicatorPath: Path? = null
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var textColor = "#FFF9F9F9".toColorOrDefault()
    private var backgroundColor = "#66000000".toColorOrDefault()
    private var dotColor = "#FFFFFFFF".toColorOrDefault()

    private var pageText = ""
    private val textSize = DimensionUtil.dpToPx(10f)
    private val dotPadding = DimensionUtil.dpToPx(3f)
    private val indicatorHeight = DimensionUtil.dpToPx(16f)

    init {
        textPaint.textSize = textSize.toFloat()
        textPaint.style = Paint.Style.FILL
    }

    /**
     * Expects int colors under textColor, dotColor and backgroundColor; it does not invalidate, so
     * new colors appear on the next draw.
     */
    fun applyStyle(params: Variant.Map) {
        this.textColor = params["textColor"].asInt()
        this.dotColor = params["dotColor"].asInt()
        this.backgroundColor = params["backgroundColor"].asInt()
    }

    override fun onIndicatorChanged(data: PageIndicatorData) {
        totalPages = data.totalPages
        currentPage = data.currentPage
        // currentPage is zero-based, so page 0 of 5 reads "1/5".
        pageText = "${currentPage + 1}/$totalPages"
        // Requests layout, not just a redraw, because the width follows the label length.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width ignores the measure specs: label width plus dotPadding on each side, rounded half
        // up, so a 20 px label with 3 px padding gives 26 px.
        val textWidth = (textPaint.measureText(pageText) + dotPadding * 2 + 0.5f).toInt()
        // Two half circles of diameter indicatorHeight: the left one is swept from the bottom
        // through the left side, and the right one is moved to the right edge. close joins them
        // into a capsule.
        indicatorPath = Path().also {
            val rectF = RectF(0f, 0f, indicatorHeight.toFloat(), indicatorHeight.toFloat())
            it.arcTo(rectF, 90f, 180f)
            rectF.offsetTo(textWidth - indicatorHeight.toFloat(), 0f)
            it.arcTo(rectF, 270f, 180f)
            it.close()
        }
        setMeasuredDimension(textWidth, indicatorHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            indicatorPath?.let {
                // The same paint draws background and text, so its color is set before each.
                textPaint.color = backgroundColor
                canvas.drawPath(it, textPaint)
            }

            textPaint.color = textColor
            // The baseline is -ascent + (height - paddingBottom + ascent) / 2, which centres the
            // ascent span: height 16, ascent -10 and no padding put it at 13, leaving 3 px above
            // and below.
            canvas.drawText(pageText, dotPadding.toFloat(), -textPaint.fontMetrics.ascent +
                    (indicatorHeight - paddingBottom + textPaint.fontMetrics.ascent) / 2, textPaint)
        }
    }

}
