/*
 * Stand-in (stubs/) for the whiteboard's native engine (the "tmboard" library, which can't be had):
 * under Robolectric it draws plainly into the board's bitmap: the background colour, the strokes of
 * the fingers in black, and text where it is placed; it keeps no tabs, layers, text sessions or
 * co-operation data, and its tools and fonts are the defaults.
 */
package com.tencent.tmboard.sdk.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import kotlin.math.abs
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(JniUtil::class)
class ShadowJniUtil {
    private var board: View? = null
    private var bitmap: Bitmap? = null
    private var background = Color.WHITE
    private val fingers = HashMap<Int, PointF>()
    private val pen = Paint().apply { color = Color.BLACK; strokeWidth = 4f; textSize = 28f }

    @Implementation
    fun initWhiteBoardView(whiteBoardView: View, width: Int, height: Int, bitmap: Bitmap) {
        board = whiteBoardView
        this.bitmap = bitmap.apply { eraseColor(background) }
    }

    @Implementation
    fun updateBitmap(width: Int, height: Int, bitmap: Bitmap) {
        this.bitmap = bitmap.apply { eraseColor(background) }
    }

    @Implementation
    fun setBackgroundColor(color: Int) {
        background = color
        bitmap?.eraseColor(color)
    }

    @Implementation
    fun resetBoard() {
        bitmap?.eraseColor(background)
    }

    @Implementation
    fun tapMultiFingersDown(x: Float, y: Float, pointerId: Int) {
        fingers[pointerId] = PointF(x, y)
    }

    @Implementation
    fun tapMultiFingersMoved(x: FloatArray, y: FloatArray, pointerId: IntArray) {
        pointerId.forEachIndexed { i, id ->
            val from = fingers[id] ?: return@forEachIndexed
            line(from.x, from.y, x[i], y[i])
            fingers[id] = PointF(x[i], y[i])
        }
    }

    // Pixel by pixel, 3 px wide, so the stroke shows whatever the graphics mode.
    private fun line(x0: Float, y0: Float, x1: Float, y1: Float) {
        val board = bitmap ?: return
        val steps = maxOf(abs(x1 - x0), abs(y1 - y0), 1f).toInt()
        for (s in 0..steps) {
            val cx = (x0 + (x1 - x0) * s / steps).toInt()
            val cy = (y0 + (y1 - y0) * s / steps).toInt()
            for (px in cx - 1..cx + 1) for (py in cy - 1..cy + 1) {
                if (px in 0 until board.width && py in 0 until board.height) board.setPixel(px, py, pen.color)
            }
        }
    }

    @Implementation
    fun tapMultiFingersUp(x: Float, y: Float, pointerId: Int) {
        tapMultiFingersMoved(floatArrayOf(x), floatArrayOf(y), intArrayOf(pointerId))
        fingers.remove(pointerId)
    }

    @Implementation
    fun drawText(newText: String?, x: Float, y: Float) {
        Canvas(bitmap ?: return).drawText(newText.orEmpty(), x, y, pen)
    }

    /** What was drawn goes to the screen. */
    @Implementation
    fun dynamicSendViewData() {
        board?.postInvalidate()
    }
}
