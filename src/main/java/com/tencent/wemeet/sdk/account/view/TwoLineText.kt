/*
 * Draws two single lines of text stacked vertically, each with its own color and pixel size from
 * XML attributes, split by an optional gap. The setters store the full string and request layout.
 * onMeasure starts again from the full strings, measures each line with the TextView's shared
 * paint, sizes the view, then ellipsizes both lines to the inner width. onDraw paints the
 * ellipsized strings at baselines taken from font metrics, and getText reports only the first
 * line.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.ceil

@WemeetModule(name = "app")
class TwoLineText(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    /**
     * Line sizes from the last measure; a width of zero marks an empty line, which onDraw skips.
     */
    private var firstTextWidth = 0
    private var firstTextHeight = 0
    private var secondTextWidth = 0
    private var secondTextHeight = 0

    /**
     * The size passed to setMeasuredDimension, read again by the ellipsize helpers.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    /**
     * Strings actually drawn, possibly cut with an ellipsis.
     */
    private var firstText = ""
    private var secondText = ""

    /**
     * Untruncated strings, kept so each measure can start again from the full text.
     */
    private var fullFirstText = ""
    private var fullSecondText = ""

    private var firstColor: Int
    private var secondColor: Int

    private var firstSize: Int
    private var secondSize: Int
    private var lineGap: Int

    /**
     * Missing attributes fall back to size 10 px and gap 0; the typed array must be recycled once
     * read.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TwoLineText)
        firstColor = ta.getColor(R.styleable.TwoLineText_two_line_first_color, -1)
        firstSize = ta.getDimensionPixelSize(R.styleable.TwoLineText_two_line_first_size, 10)

        secondColor = ta.getColor(R.styleable.TwoLineText_two_line_second_color, -1)
        secondSize = ta.getDimensionPixelSize(R.styleable.TwoLineText_two_line_second_size, 10)

        lineGap = ta.getDimensionPixelSize(R.styleable.TwoLineText_two_line_gap, 0)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Resetting to the full text lets a wider re-measure show text that an earlier, narrower
        // pass had cut.
        firstText = fullFirstText
        secondText = fullSecondText

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // 第一行
        if (firstText.isNotEmpty()) {
            // The paint is shared with TextView, so size and color are set before each measure, as
            // onDraw does too.
            paint.textSize = firstSize.toFloat()
            paint.color = firstColor
            firstTextWidth = paint.measureText(firstText).toInt()
            firstTextHeight = measureLineHeight(paint)
        } else {
            firstTextWidth = 0
            firstTextHeight = 0
        }
        // 第二行
        if (secondText.isNotEmpty()) {
            paint.textSize = secondSize.toFloat()
            paint.color = secondColor
            secondTextWidth = paint.measureText(secondText).toInt()
            secondTextHeight = measureLineHeight(paint)
        } else {
            secondTextWidth = 0
            secondTextHeight = 0
        }

        // 如果第一行和第二行有一行没有内容，则行间距不生效
        var gap = lineGap
        // The gap counts only when both lines have content; with one empty line the view holds
        // just the other.
        if (firstTextHeight == 0 || secondTextHeight == 0) {
            gap = 0
        }

        // 计算measureWidth
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = width
        } else {
            // Otherwise the wider line sets the width, capped by the spec's size in AT_MOST
            // mode.
            measuredWidth = if (firstTextWidth > secondTextWidth) {
                // 第一行长
                firstTextWidth
            } else {
                secondTextWidth
            }
        }
        // 计算measureHeight
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = height
        } else {
            // For example, heights 20 and 16 with gap 4 and vertical padding 2+2 give 20+4+16+4 =
            // 44.
            measuredHeight = firstTextHeight + gap + secondTextHeight
        }
        measuredWidth += paddingLeft + paddingRight
        // The cap comes after padding is added, e.g. a 120 px line with padding 8+8 under AT_MOST
        // 100 gives 136, cut to 100.
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = measuredWidth.coerceAtMost(width)
        }
        measuredHeight += paddingTop + paddingBottom

        setMeasuredDimension(measuredWidth, measuredHeight)

        // Ellipsizing runs only once the final width is known; with width 100 and padding 8+8,
        // each line may use 84 px.
        ellipsizeFirstText()
        ellipsizeSecondText()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制第一行
        if (firstTextWidth != 0) {
            paint.textSize = firstSize.toFloat()
            paint.color = firstColor
            val fontMetrics = paint.fontMetrics
            val x = 0 + paddingLeft
            // y is a baseline; subtracting fontMetrics.top (a negative value) puts the top of the
            // glyph box at paddingTop.
            val y = -fontMetrics.top + paddingTop
            canvas.drawText(firstText, 0, firstText.length, x.toFloat(), y, paint)
        }
        // 绘制第二行
        if (secondTextWidth != 0) {
            paint.textSize = secondSize.toFloat()
            paint.color = secondColor
            val fontMetrics = paint.fontMetrics
            val x = 0 + paddingLeft
            // The second baseline sits below the first line's height plus the gap; with an empty
            // first line the gap is dropped and the line starts at the top.
            val y = firstTextHeight + (if (firstTextHeight == 0) 0 else lineGap) - fontMetrics.top + paddingTop
            canvas.drawText(secondText, 0, secondText.length, x.toFloat(), y, paint)
        }
    }

    fun setFirstText(id: Int) {
        val text = resources.getString(id)
        setFirstText(text)
    }

    /**
     * Stores the text as the full string too; the drawn version is only recomputed and ellipsized
     * during the next measure, which requestLayout triggers.
     */
    fun setFirstText(text: String) {
        this.firstText = if (text.isEmpty()) {
            ""
        } else {
            text
        }
        fullFirstText = firstText
        requestLayout()
    }

    /**
     * A fresh TextPaint with the first line's size and color, so the shared paint's current state
     * does not affect the cut.
     */
    private fun ellipsizeFirstText() {
        val textPaint = TextPaint().apply {
            textSize = firstSize.toFloat()
            color = firstColor
        }
        firstText = TextUtils.ellipsize(
            firstText,
            textPaint,
            (measuredWidth - paddingRight - paddingLeft).toFloat(),
            TextUtils.TruncateAt.END
        ).toString()
    }

    fun setSecondText(id: Int) {
        val text = resources.getString(id)
        setSecondText(text)
    }

    fun setSecondText(text: String) {
        this.secondText = if (text.isEmpty()) {
            ""
        } else {
            text
        }
        fullSecondText = secondText
        requestLayout()
    }

    /**
     * Returns only the first line as drawn, which may already carry an ellipsis.
     */
    override fun getText(): CharSequence {
        return firstText
    }

    private fun ellipsizeSecondText() {
        val textPaint = TextPaint().apply {
            textSize = secondSize.toFloat()
            color = secondColor
        }
        secondText = TextUtils.ellipsize(
            secondText,
            textPaint,
            (measuredWidth - paddingRight - paddingLeft).toFloat(),
            TextUtils.TruncateAt.END
        ).toString()
    }

    /**
     * Rounds the font box height up, e.g. top -11.2 and bottom 3.1 give 14.3, rounded to 15.
     */
    private fun measureLineHeight(textPaint: TextPaint): Int {
        return ceil((textPaint.fontMetrics.run {
            this.bottom - this.top
        }).toDouble()).toInt()
    }
}
