package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Blurs bitmaps: three box blurs in a row, which come close to a Gaussian blur.
 */
@WemeetModule(name = "app")
object GaussianBlur {

    /**
     * Returns a blurred copy of [bitmap] ([radius] in pixels) with [colorHex] (#AARRGGBB, may be null) laid over
     * it, or null for a recycled or empty bitmap.
     */
    fun blur(bitmap: Bitmap, radius: Int, colorHex: String?): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        if (bitmap.isRecycled || width == 0 || height == 0) {
            return null
        }
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        if (radius > 0) {
            val rows = IntArray(pixels.size)
            repeat(3) {
                for (y in 0 until height) blurLine(pixels, rows, y * width, 1, width, radius)
                for (x in 0 until width) blurLine(rows, pixels, x, width, height, radius)
            }
        }
        val tint = colorHex?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        if (tint != null) {
            for (i in pixels.indices) pixels[i] = over(tint, pixels[i])
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** [top] drawn over [bottom] (source over). */
    private fun over(top: Int, bottom: Int): Int {
        val a = Color.alpha(top) / 255f
        fun mix(t: Int, b: Int) = (t * a + b * (1 - a) + 0.5f).toInt()
        return Color.argb(
            mix(255, Color.alpha(bottom)), mix(Color.red(top), Color.red(bottom)),
            mix(Color.green(top), Color.green(bottom)), mix(Color.blue(top), Color.blue(bottom))
        )
    }

    /**
     * Writes to [dst] the mean of each of the [count] pixels of [src] that start at [start], [step] apart, and
     * their neighbours up to [radius] away on the line (the edge pixels repeat).
     */
    private fun blurLine(src: IntArray, dst: IntArray, start: Int, step: Int, count: Int, radius: Int) {
        val window = 2 * radius + 1
        val sums = IntArray(4)
        fun at(i: Int) = src[start + i.coerceIn(0, count - 1) * step]
        fun add(pixel: Int, sign: Int) {
            for (c in 0 until 4) sums[c] += sign * (pixel ushr (24 - 8 * c) and 0xff)
        }
        for (i in -radius..radius) add(at(i), 1)
        for (i in 0 until count) {
            dst[start + i * step] = (sums[0] / window shl 24) or (sums[1] / window shl 16) or
                    (sums[2] / window shl 8) or (sums[3] / window)
            add(at(i - radius), -1)
            add(at(i + radius + 1), 1)
        }
    }
}
