/*
 * Loads a real 8x6 PNG from a file URL through ImageLoader.display, then a missing file through
 * displayWithCallback, while a callback added to ImageLoader records each result. Results can
 * arrive later, so waitFor alternates idling the main looper with short sleeps. The callback is
 * removed in finally because it stays registered on ImageLoader after the test.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    /**
     * Tries up to 100 times with 20 ms sleeps, about two seconds, and returns quietly on timeout;
     * the assertions that follow catch a result that never came.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aFileImageIsShownCachedAndReportedAndAMissingOneFails() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val file = File(context.filesDir, "avatar.png")
        file.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val results = ArrayList<String>()
        val everyResult = object : ImageLoader.LoadCallback {
            override fun onSuccess(req: ImageLoader.ImageRequest, bitmap: Bitmap) {
                results += "ok ${req.key} ${bitmap.width}x${bitmap.height}"
            }

            override fun onFailure(req: ImageLoader.ImageRequest, e: Exception) {
                results += "failed ${req.key}"
            }
        }
        ImageLoader.addCallback(everyResult)
        try {
            val view = ImageView(context)
            val url = "file://" + file.path
            ImageLoader.display(url, view)
            // The request key reported to the callback is the URL passed to display.
            waitFor { results.isNotEmpty() }
            assertEquals(listOf("ok $url 8x6"), results)
            assertNotNull(view.drawable)
            // assertSame: the view must hold the very bitmap object cached under the URL key, not
            // an equal copy.
            assertSame(ImageLoader.getCachedBitmapByKey(url), (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap)

            val missing = "file://" + File(context.filesDir, "none.png").path
            // Passes R.drawable.ic_input_clear as the failure image; the missing file should
            // report a failure and leave that drawable on the view.
            ImageLoader.displayWithCallback(missing, view, 0, R.drawable.ic_input_clear, null)
            waitFor { results.size == 2 }
            assertEquals("failed $missing", results[1])
            assertEquals(R.drawable.ic_input_clear, shadowOf(view.drawable).createdFromResId)
        } finally {
            ImageLoader.removeCallback(everyResult)
        }
    }
}
