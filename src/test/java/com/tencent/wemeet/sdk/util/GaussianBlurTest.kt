/*
 * Blurs a 30x1 bitmap, black in its left half and white in its right, with radius 2. It checks
 * that the ends stay pure, that the pixel at the edge turns grey, and that a tint string is laid
 * over the result.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GaussianBlurTest {
    @Test
    fun aSharpEdgeIsSoftenedAndTheTintLaidOver() {
        val bitmap = Bitmap.createBitmap(30, 1, Bitmap.Config.ARGB_8888)
        for (x in 0 until 30) bitmap.setPixel(x, 0, if (x < 15) Color.BLACK else Color.WHITE)

        val blurred = GaussianBlur.blur(bitmap, 2, null)!!
        assertEquals(Color.BLACK, blurred.getPixel(0, 0))
        assertEquals(Color.WHITE, blurred.getPixel(29, 0))
        val edge = Color.red(blurred.getPixel(14, 0))
        // Pixel 14 is the last black one; at radius 2 it mixes with the white from 15 onward, so
        // its red falls strictly between 0 and 255.
        assertTrue("edge $edge", edge in 1..254)

        val tinted = GaussianBlur.blur(bitmap, 2, "#ffff0000")!!
        // The tint's alpha is ff, so it fully covers the far white pixel, which becomes exactly
        // red.
        assertEquals(Color.RED, tinted.getPixel(29, 0))
    }
}
