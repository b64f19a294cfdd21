/*
 * Builds settings pages under Robolectric and checks their header titles, how their lists scroll,
 * and that the header's back control finishes them. The title and back helpers take a header id
 * because AccountInfoActivity uses accountInfoHeaderView rather than headerView. Both helpers look
 * inside that header for tv_middle and left_container. The last test also checks that after the
 * pages are closed, the started activity read back from the application is SplashActivity.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileUnbindWeChatActivity
import com.tencent.wemeet.sdk.meeting.settings.PersonalMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.settings.language.LanguageSelectListActivity
import com.tencent.wemeet.sdk.splash.NewUserGuideActivity
import com.tencent.wemeet.sdk.splash.SplashActivity
import com.tencent.xcast.GLSingleVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {
    @Before
    fun setUp() = loadCore()

    /**
     * Reads the middle text of the given header. For AccountInfoActivity the expected title is an
     * empty string.
     */
    private fun BaseActivity.title(header: Int) = findViewById<View>(header).findViewById<TextView>(R.id.tv_middle).text.toString()

    /**
     * Clicks the header's left container, which the tests expect to finish the page.
     */
    private fun BaseActivity.back(header: Int) = findViewById<View>(header).findViewById<View>(R.id.left_container).performClick()

    @Test
    fun settingsPagesRefreshTheirListsWithTheNotificationStateAndCloseOnBack() {
        // Notifications are turned off through the notification manager's shadow before the page
        // is built, so the normal settings list reports false.
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notifications).setNotificationsEnabled(false)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Settings", settings.title(R.id.headerView))
        val normal = settings.findViewById<SettingListView>(R.id.ulsrNormalSetting)
        assertFalse(normal.notificationsEnabled)
        // The lists sit in the page's scroll view and don't scroll themselves.
        assertFalse(normal.layoutManager!!.canScrollVertically())
        settings.back(R.id.headerView)
        assertTrue(settings.isFinishing)

        // Unlike the normal settings list, the in-meeting settings list scrolls by itself.
        val inMeeting = Robolectric.buildActivity(SettingInMeetingActivity::class.java).setup().get()
        assertTrue(inMeeting.findViewById<SettingListView>(R.id.allSetting).layoutManager!!.canScrollVertically())

        // With is_finish_now set to true, the page is already finishing once setup returns.
        val finishNow = Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java).putExtra("is_finish_now", true)
        assertTrue(Robolectric.buildActivity(SettingActivity::class.java, finishNow).setup().get().isFinishing)
    }

    @Test
    fun backgroundBlurSwitchTurnsTheBlurOnAndOffAndThePreviewFollowsTheCamera() {
        val activity = Robolectric.buildActivity(BackgroundBlurActivity::class.java).setup().get()
        assertEquals("Background blur", activity.title(R.id.headerView))
        val switch = activity.findViewById<CheckBox>(R.id.swLabSettingBackgroundBlur)
        // Sends a real down and then up event at (1, 1) instead of calling performClick, so the
        // switch goes through its touch handling. Both events carry the same timestamps.
        fun tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            switch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 1f, 1f, 0))
        }
        // Each tap flips the switch: the first turns it on, the second turns it off.
        tap()
        assertTrue(switch.isChecked)
        tap()
        assertFalse(switch.isChecked)
        // Passing a camera id to onTextChanged makes the preview view take that id as its viewId.
        activity.onTextChanged("camera-1")
        assertEquals("camera-1", activity.findViewById<GLSingleVideoView>(R.id.glBackgroundBlurVideoView).viewId)
    }

    @Test
    fun plainPagesShowTheirTitleAndCloseOnBack() {
        // Each triple is a page, its header id and the expected title. Each page is built without
        // extras, its title is checked, back is clicked, and it must then be finishing. The class
        // name is the failure message.
        for ((page, header, title) in listOf(
            Triple(AccountInfoActivity::class.java, R.id.accountInfoHeaderView, ""),
            Triple(LabSettingActivity::class.java, R.id.headerView, "Lab"),
            Triple(SettingNetworkDetectorActivity::class.java, R.id.headerView, "Network check"),
            Triple(UserListMeetingSettingActivity::class.java, R.id.headerView, "Settings"),
            Triple(PersonalMeetingSettingActivity::class.java, R.id.headerView, "Personal meeting settings"),
            Triple(LanguageSelectListActivity::class.java, R.id.headerView, "Language"),
            Triple(ProfileUnbindWeChatActivity::class.java, R.id.headerView, "Unbind WeChat"),
            Triple(NewUserGuideActivity::class.java, R.id.headerView, "Welcome"))) {
            val activity: BaseActivity = Robolectric.buildActivity(page).setup().get()
            assertEquals(title, activity.title(header))
            activity.back(header)
            assertTrue(page.simpleName, activity.isFinishing)
        }
        // The new user's guide goes on to the splash, which leads to the next screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
