/*
 * Opens the face beauty page and then the cooperation settings page. For each one it checks that
 * the header shows the page's title and that clicking the header's left container finishes the
 * page.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlainPagesTest {
    /**
     * loadCore runs before each test, ahead of any page being built.
     */
    @Before
    fun setUp() = loadCore()

    @Test
    fun faceBeautyAndCooperationPagesShowTheirTitleAndCloseOnBack() {
        for ((page, title) in listOf(UserFaceBeautyActivity::class.java to "Face beauty",
                CooperationSettingActivity::class.java to "Cooperation settings")) {
            // Each page is built without intent extras and is typed as BaseActivity, so the loop
            // uses only what the two pages share.
            val activity: BaseActivity = Robolectric.buildActivity(page).setup().get()
            val header = activity.findViewById<android.view.View>(R.id.headerView)
            assertEquals(title, header.findViewById<TextView>(R.id.tv_middle).text.toString())
            // left_container is the header's back control, and clicking it must finish the page.
            header.findViewById<android.view.View>(R.id.left_container).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
