/*
 * Robolectric test that draws a stroke on a WhiteBoardView through touch events and checks the
 * rendered pixels. It then saves the board as a MediaStore insert captured by the shadow content
 * resolver, and finally checks that saving an emptied board reports failure. The board is measured
 * and laid out by hand at 200 by 100 so drawing has real dimensions.
 */
package com.tencent.tmboard.sdk.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WhiteBoardViewTest {

    private fun touch(board: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down and event time are equal and meta state is 0; dispatchTouchEvent delivers each
        // event as a real gesture would.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Renders the view into a new bitmap of its size on each call, so every pixel read reflects
     * the current drawing.
     */
    private fun View.picture(): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    @Test
    fun aStrokeIsDrawnOnTheBoardAndThePictureGoesToTheGallery() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = WhiteBoardView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(RelativeLayout(activity).apply { addView(board, 200, 100) })
        board.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        board.layout(0, 0, 200, 100)

        touch(board, MotionEvent.ACTION_DOWN, 10f, 50f)
        touch(board, MotionEvent.ACTION_MOVE, 190f, 50f)
        touch(board, MotionEvent.ACTION_UP, 190f, 50f)
        // Point (100, 50) lies on the stroke from x=10 to x=190 at y=50; point (100, 10) is 40
        // pixels above it and must stay white background.
        assertEquals(Color.BLACK, board.picture().getPixel(100, 50))
        assertEquals(Color.WHITE, board.picture().getPixel(100, 10))

        // The gallery's first new picture takes the JPEG.
        val jpeg = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), jpeg)
        val saved = CountDownLatch(1)
        var result = false
        board.saveBitmap("Pictures/Meeting", object : SaveResultCallback {
            override fun onResult(success: Boolean) {
                result = success
                saved.countDown()
            }
        })
        // The callback may arrive on another thread, so the latch waits up to five seconds rather
        // than assuming it already ran.
        assertTrue(saved.await(5, TimeUnit.SECONDS))
        assertTrue(result)
        assertTrue(jpeg.size() > 0)
        // single() also proves the save made exactly one insert.
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/Meeting", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))

        board.resetBoard()
        val cleared = CountDownLatch(1)
        board.saveBitmap("Pictures/Meeting", object : SaveResultCallback {
            override fun onResult(success: Boolean) {
                result = success
                cleared.countDown()
            }
        })
        assertTrue(cleared.await(5, TimeUnit.SECONDS))
        // After resetBoard the same save must report false.
        assertEquals(false, result)
    }
}
