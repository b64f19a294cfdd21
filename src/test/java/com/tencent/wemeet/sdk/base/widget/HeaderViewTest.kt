/*
 * Checks HeaderView inside an activity built by Robolectric: the middle title shows the text it is
 * given, and after setDefault(activity) the left icon is visible and a click on the left container
 * finishes that same activity.
 */
package com.tencent.wemeet.sdk.base.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeaderViewTest {
    @Test
    fun titleShowsAndTheDefaultBackButtonFinishesTheScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val header = HeaderView(activity)
        activity.setContentView(header)

        header.setMiddleText("Settings")
        // setDefault gets the activity that the later click on left_container finishes, as the
        // isFinishing assertion shows.
        header.setDefault(activity)

        assertEquals("Settings", header.findViewById<TextView>(R.id.tv_middle).text.toString())
        assertEquals(View.VISIBLE, header.findViewById<ImageView>(R.id.iv_left).visibility)
        header.findViewById<View>(R.id.left_container).performClick()
        assertTrue(activity.isFinishing)
    }
}
