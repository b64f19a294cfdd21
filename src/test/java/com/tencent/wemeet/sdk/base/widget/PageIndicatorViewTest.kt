/*
 * Drives PageIndicatorView through setIndicatorInfo and updatePages, then checks which of its two
 * child views shows: the dot view while the page count is within maxPagePointCount, the text view
 * above it. Each updatePages call is followed by an idle of the main looper, so any work the view
 * posts has run before the checks.
 */
package com.tencent.wemeet.sdk.base.widget

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageIndicatorViewTest {
    @Test
    fun dotsShowOnePerPageUpToTheMaximumAndTextBeyondIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppLifecycleManager.registerApplication(activity.application)
        val indicator = PageIndicatorView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(indicator)
        // With maxPagePointCount 4, three pages fit as dots (3 <= 4, one adapter item per page),
        // while five pages switch to the text view (5 > 4).
        indicator.setIndicatorInfo(
            Variant.ofMap("maxPagePointCount" to 4, "textColor" to 0, "dotColor" to 0, "backgroundColor" to 0)
        )
        val dots = indicator.findViewById<PageIndicatorDotView>(R.id.pageDotView)
        val text = indicator.findViewById<PageIndicatorTextView>(R.id.pageTextView)

        indicator.updatePages(3, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dots.visibility)
        assertEquals(View.GONE, text.visibility)
        assertEquals(3, dots.adapter!!.itemCount)

        indicator.updatePages(5, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, dots.visibility)
        assertEquals(View.VISIBLE, text.visibility)
        // After text takes over, pageCount still reports all 5 pages.
        assertEquals(5, indicator.pageCount)
    }
}
