/*
 * Drives one full launch under Robolectric and prints what each screen shows. The manifest's
 * launcher activity is built and the latest WmDialog is accepted. The main looper is then pumped
 * until CoreStandIn reports view models under 124 and eleven start-up tasks are recorded, and
 * their recorded order is checked against the required dependencies. Next the loading view model
 * receives a property and a state from CoreStandIn. The intent that state starts is followed into
 * the next activity. idleUntil, taskOrder and shows serve only this test; taskOrder holds the
 * StartupStats monitor while it reads.
 */
package com.tencent.wemeet.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app as a user starts it: Robolectric creates the manifest's application, the launcher opens, the user
 * agrees to the privacy notice, start-up runs, and the core (its stand-in) tells the loading view where to go.
 * Prints what each screen shows. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The launcher is looked up through the package manager instead of being named, so the
        // test follows whichever activity the manifest marks as the launcher; the !! fails the
        // test if there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start, post-create, resume and visible, so the privacy dialog is
        // already showing when this returns.
        val screen = Robolectric.buildActivity(launcher, launch).setup().get()

        // The cast throws if no dialog was shown or the latest one is not a WmDialog, so a missing
        // privacy prompt fails here.
        val dialog = ShadowDialog.getLatestDialog() as WmDialog
        println("Dialog: " + shows(dialog.window!!.decorView))
        dialog.findViewById<TextView>(R.id.btn_positive).performClick()
        assertTrue(app.isPrivacyAgreementGranted())

        // Both conditions must hold at once: view models alone are not enough, because the order
        // assertions below need all 11 tasks recorded. If the 20-second cap is reached, the
        // assertions below fail instead of the test hanging.
        idleUntil { CoreStandIn.viewModels(124).isNotEmpty() && taskOrder().size == 11 }
        val order = taskOrder()
        println("Start-up tasks, as they finished: $order")
        // Only index order is compared, so missing entries behave unevenly. A missing prerequisite
        // has index -1, and -1 < index(task) passes. A missing dependent task makes index(before)
        // < -1 false and fails.
        fun assertAfter(task: String, vararg before: String) =
            before.forEach { assertTrue("$task after $it", order.indexOf(it) < order.indexOf(task)) }
        assertAfter("LoadLibraryTask", "CopyRouterTask")
        assertAfter("InitBeautyBridgeTask", "LoadLibraryTask")
        assertAfter("CreateApplicationVmTask", "WeMeetInitTask", "CopyStringResourceTask", "LoadLibraryTask")
        assertAfter("LastTask", "CreateApplicationVmTask", "CopyRawTask", "InitLocaleTask")
        assertTrue(order.contains("InternationalTask"))
        assertTrue(AppManager.isInitialized)
        assertNotNull(EventBus.getDefault().getStickyEvent(AppCommonLoadedEvent::class.java))
        val loading = CoreStandIn.viewModel(124)
        assertEquals(1, CoreStandIn.actions(loading).first().id)
        // No idle happens between this push and the read below, so the slogan must reach tvSlogan
        // synchronously inside pushProp.
        CoreStandIn.pushProp(loading, 320015, Variant.ofMap("slogan" to "Meetings, anywhere"))
        assertEquals("Meetings, anywhere", screen.findViewById<TextView>(R.id.tvSlogan).text.toString())
        println("${screen.javaClass.simpleName}: " + shows(screen.window.decorView))

        // The core answers: no one is signed in (state 1), so the guest guide opens.
        CoreStandIn.pushState(loading, Variant.ofMap("state" to 1))
        // The started intent is read from the screen's own shadow. The loading screen must also be
        // finishing, so it replaces itself and does not stay under the guide.
        val next = shadowOf(screen).nextStartedActivity
        assertTrue(screen.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val guide = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        println("${guide.javaClass.simpleName}: " + shows(guide.window.decorView))
    }

    /**
     * The condition is checked before every idle, so a condition that is already true costs no
     * idling. The loop sleeps 5 ms between rounds and returns silently after 20 seconds, leaving
     * the timeout for the caller's assertions to report.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun taskOrder(): List<String> = synchronized(StartupStats) {
        // taskTimes is reached by reflection, and get(null) only works because the field is
        // static. Only keys ending in "Task" are kept. Reading the keys as the finishing order
        // holds only if the map keeps insertion order.
        val times = StartupStats::class.java.getDeclaredField("taskTimes").apply { isAccessible = true }.get(null)
        (times as Map<String, String>).keys.filter { it.endsWith("Task") }
    }

    /** The texts a user sees on [view]. */
    private fun shows(view: View): String = when {
        // Hidden views drop their whole subtree and blank texts are skipped. Each remaining text
        // is bracketed and siblings are joined by single spaces, so a visible title "Welcome"
        // above buttons "Agree" and "Cancel" yields "[Welcome] [Agree] [Cancel]".
        !view.isShown -> ""
        view is TextView -> view.text.toString().takeIf { it.isNotBlank() }?.let { "[$it]" }.orEmpty()
        view is ViewGroup -> (0 until view.childCount).map { shows(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ")
        else -> ""
    }
}
