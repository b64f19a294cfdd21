/*
 * A drawable that tiles text labels diagonally across its bounds as a watermark. On each draw, the
 * labels are cut down to half the shorter side. Each one is then left-padded with spaces so it is
 * centred against the widest, and all are drawn along a stepped 45° path. The drawing fills a grid
 * that starts at the bottom-left margin and runs right, then up one row at a time. Every label is
 * drawn twice with the same offsets: a dark stroke first, then a light fill on top of it. Alpha
 * and colour filter calls are ignored, and the opacity is reported as UNKNOWN.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import kotlin.math.min

@WemeetModule(name = "app")
class LabelWatermarkDrawable(
    private val context: Context,
    private val labels: List<String>,
    private val fontSize: Int
) : Drawable() {

    private val strokePaint: Paint = Paint()
    private val fillPaint: Paint = Paint()
    private val path: Path = Path()

    override fun draw(canvas: Canvas) {
        val breakLabels = mutableListOf<String>()
        // The width and height are taken from right and bottom, so any left or top offset of the
        // bounds is not subtracted.
        val width = bounds.right
        val height = bounds.bottom

        strokePaint.apply {
            color = Color.parseColor("#33000000")
            isAntiAlias = true
            textSize = spToPx(context, fontSize.toFloat())
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }

        fillPaint.apply {
            color = Color.parseColor("#33FFFFFF")
            isAntiAlias = true
            textSize = spToPx(context, fontSize.toFloat())
            strokeWidth = 1f
        }

        // Worked example for 400x300 bounds: the margin is 30, and both the maximum label width
        // and the grid cell are 150.
        val margin = min(width, height) / 10f
        val textMaxLength = min(width, height) / 2f

        // draw watermark
        val gridWidth = textMaxLength
        val gridHeight = gridWidth

        canvas.save()
        canvas.translate(margin, height - margin)
        var maxLines = 0
        var maxDrawWidth = 0f
        for (label in labels) {
            val breakLabel = truncateToWidth(label, fillPaint, textMaxLength * 1f)
            val labelWidth = fillPaint.measureText(breakLabel)
            // maxLines holds the character count of the longest truncated label. That count sets
            // how many segments the path below gets.
            if (maxLines < breakLabel.length) {
                maxLines = breakLabel.length
            }
            if (maxDrawWidth < labelWidth) {
                maxDrawWidth = labelWidth
            }
            breakLabels.add(breakLabel)
        }
        // calc path
        path.reset()
        var lineNum = 0
        // The counter is incremented before the body runs. For font size f, the points are
        // therefore (2f,-2f), (4f,-4f) and so on, giving a line that rises to the upper right from
        // the cell origin.
        while (lineNum++ < maxLines) {
            path.lineTo(lineNum * 2f * fontSize, -(lineNum * 2f * fontSize))
        }
        // Rows run from height - margin down to 0 in steps of gridHeight. For 400x300 the rows are
        // at y = 270 and 120, and the columns at x = 30, 180 and 330.
        var y = (height - margin)
        while (y >= 0) {
            var x = margin
            while (x < width) {
                var textY = 0
                for (breakLabel in breakLabels) {
                    // The stroke pass comes first so the fill pass, with the same offsets, lands
                    // on top of the outline.
                    canvas.drawTextOnPath(
                        padLabel(breakLabel, maxDrawWidth),
                        path,
                        0f,
                        (-textY).toFloat(),
                        strokePaint
                    )
                    canvas.drawTextOnPath(
                        padLabel(breakLabel, maxDrawWidth),
                        path,
                        0f,
                        (-textY).toFloat(),
                        fillPaint
                    )
                    // Each following label is pushed further from the path by 4 × fontSize. This
                    // uses the raw fontSize value, not the converted pixel size.
                    textY += fontSize * 4
                }
                canvas.translate(gridWidth, 0f)
                x += gridWidth
            }
            // After a row, the canvas has moved right by x - margin. This step undoes that shift
            // and moves up one row.
            canvas.translate(-x + margin, -gridHeight)
            y -= gridHeight
        }
        canvas.restore()
    }

    private fun spToPx(context: Context, sp: Float): Float {
        // The value is rounded to the nearest whole pixel. For example, 12 sp at a scaledDensity
        // of 2.75 gives 33.5, which truncates to 33.
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt().toFloat()
    }

    companion object {}

    override fun setAlpha(alpha: Int) {}


    private fun padLabel(label: String, widthToPad: Float): String {
        var padLabel = ""
        val spaceWidth = fillPaint.measureText(" ")
        val labelWidth = fillPaint.measureText(label)
        // The pad is half the missing width, measured in spaces. For example, a 120 px target, an
        // 80 px label and a 5 px space give 4. A fraction rounds up in the loop: 4.4 yields 5
        // spaces.
        val needPadSize = (widthToPad - labelWidth) / spaceWidth / 2
        var index = 0
        // pad only when at least one whole space is missing
        while (needPadSize >= 1 && index < needPadSize) {
            padLabel += " "
            index++
        }
        return padLabel + label
    }

    private fun truncateToWidth(text: String, paint: Paint, maxWidth: Float): String {
        var result = text
        var truncated = false
        // Characters are dropped one at a time from the end until the text fits. The ellipsis is
        // added only if something was removed.
        while (paint.measureText(result) > maxWidth) {
            result = result.substring(0, result.length - 1)
            truncated = true
        }
        return if (truncated) "$result..." else result
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun setColorFilter(colorFilter: ColorFilter?) {}

}
