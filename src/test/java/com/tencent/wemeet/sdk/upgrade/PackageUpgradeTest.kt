/*
 * Checks the upgrade flow of AnnouncementActivity against view model 6. A prop opens a
 * PackageUpdateDialog, whose buttons send actions back and close the page, and download states
 * drive a progress notification and the install intent. loadCore must run first so that
 * AppManager.applicationVm exists, since the finished download is expected to send its action
 * there. prompt builds a new activity on each call, so the second half of the first test gets its
 * own page and dialog.
 */
package com.tencent.wemeet.sdk.upgrade

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.dialog.PackageUpdateDialog
import com.tencent.wemeet.sdk.meeting.premeeting.home.AnnouncementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PackageUpgradeTest {
    @Before
    fun loadCore() {
        TestModules.loaded()
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    /**
     * Runs all queued main-thread work; prompt idles before reading the latest dialog, so a dialog
     * shown through the queue is counted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The upgrade page (route …/upgrade) with the prompt the view model asks for through [prop]. */
    private fun prompt(prop: Int): Pair<AnnouncementActivity, PackageUpdateDialog> {
        val activity = Robolectric.buildActivity(AnnouncementActivity::class.java).setup().get()
        // Both prompts get the same title and description; only the prop id pushed decides which
        // kind of prompt appears.
        CoreStandIn.pushProp(CoreStandIn.viewModel(6), prop, Variant.ofMap("display_title" to "Version 3.0", "features_description" to "Faster joins"))
        idle()
        return activity to ShadowDialog.getLatestDialog() as PackageUpdateDialog
    }

    @Test
    fun theUpgradePageShowsThePromptAndClosesWithTheChoice() {
        // Prop 350013 gives a prompt with a "Later" button; tapping it is expected to send action
        // 4 and finish the page.
        val (optional, later) = prompt(350013)
        assertEquals("Version 3.0", later.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        assertEquals("Faster joins", later.findViewById<TextView>(R.id.tvFeatureDescription).text.toString())
        assertEquals("Later", later.findViewById<TextView>(R.id.btnNegative).text.toString())
        later.findViewById<View>(R.id.btnNegative).performClick()
        assertEquals(4, CoreStandIn.actions(CoreStandIn.viewModel(6)).last().id)
        assertTrue(optional.isFinishing)

        // Prop 350014 hides the negative button, and the positive one sends action 2, whose param
        // carries the prompt's data back.
        val (mandatory, upgrade) = prompt(350014)
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.btnNegative).visibility)
        upgrade.findViewById<View>(R.id.btnPositive).performClick()
        val chosen = CoreStandIn.actions(CoreStandIn.viewModel(6)).last()
        assertEquals(2, chosen.id)
        assertEquals("Version 3.0", chosen.param.asMap().getString("display_title"))
        assertTrue(mandatory.isFinishing)
    }

    @Test
    fun theDownloadShowsItsProgressAndTheDownloadedPackageIsInstalledInFront() {
        val activity = Robolectric.buildActivity(AnnouncementActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(6)
        // State 4 with 30 of 120 bytes: notification 2 should show 30 * 100 / 120 = 25 percent in
        // both its progress extra and its title.
        CoreStandIn.pushState(vm, Variant.ofMap("state" to 4, "data" to Variant.ofMap("total_size" to 120L, "downloaded_size" to 30L)))
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val progress = shadowOf(notifications).getNotification(2)
        assertEquals(25, progress.extras.getInt("android.progress"))
        assertEquals(activity.getString(R.string.package_update_notification_content_downloading, "25%"),
            progress.extras.getString("android.title"))

        val apk = File(activity.filesDir, "update.apk").apply { writeText("apk") }
        // State 5 with download_failed false is expected to open the apk with ACTION_VIEW from the
        // application, send action 9 to the application view model, cancel notification 2 and
        // finish the page.
        CoreStandIn.pushState(vm, Variant.ofMap("state" to 5, "data" to Variant.ofMap("download_failed" to false, "path" to apk.path)))
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        assertEquals(9, CoreStandIn.actions(AppManager.applicationVm).last().id)
        assertEquals(null, shadowOf(notifications).getNotification(2))
        assertTrue(activity.isFinishing)
    }
}
