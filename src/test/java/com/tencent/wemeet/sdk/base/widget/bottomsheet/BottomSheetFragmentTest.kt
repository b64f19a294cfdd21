/*
 * Shows a BottomSheetFragment subclass in TestActivity and checks the two layouts it picks. In
 * portrait it uses VerticalBottomSheetBehavior with the vertical indicator; in landscape it uses
 * HorizontalBottomSheetBehavior at half the screen width with the horizontal indicator. Each test
 * closes the sheet a different way, then reads back the value onDismissInvoked received and how
 * often the dismiss callback ran. The AppLifecycleManager application field is shared across tests
 * and is cleared after each one.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.base.TestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class TestSheet : BottomSheetFragment() {
    /**
     * Collects each value passed to onDismissInvoked, in call order, so a test can tell which
     * close path ran.
     */
    val reasons = ArrayList<Int>()

    override fun getLayoutId() = android.R.layout.simple_list_item_1

    override fun onDismissInvoked(thePreviousState: Int) {
        reasons += thePreviousState
    }
}

@RunWith(RobolectricTestRunner::class)
class BottomSheetFragmentTest {
    /**
     * Counts calls of the dismiss callback that showSheet registers; the runner makes a new
     * instance per test, so it starts at 0.
     */
    private var dismissed = 0

    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    /** The manager keeps the first application it is given; later tests bring their own. */
    @After
    fun forgetApplication() {
        // mApplication is static, so null is passed as the target; clearing it lets the next
        // test's activity register its own application.
        AppLifecycleManager::class.java.getDeclaredField("mApplication").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs one second of main-looper time so that the show and close work posted by the sheet has
     * run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Shows a sheet on a screen of the app and returns it with its sheet container. */
    private fun showSheet(): Pair<TestSheet, FrameLayout> {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val sheet = TestSheet()
        sheet.setDismissCallback { dismissed++ }
        sheet.show(activity.supportFragmentManager, "sheet")
        idle()
        // The cast fails unless show created a BottomSheetDialog; the layout's text1 view must
        // also sit inside design_bottom_sheet.
        val dialog = sheet.dialog as BottomSheetDialog
        assertTrue(dialog.isShowing)
        val container = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        assertTrue(container.findViewById<TextView>(android.R.id.text1) != null)
        return sheet to container
    }

    @Test
    fun inPortraitTheSheetSitsAtTheBottomAndTheBackKeyClosesIt() {
        val (sheet, container) = showSheet()
        // from(container) is called only for its check on the container's behavior; the result is
        // not kept.
        VerticalBottomSheetBehavior.from(container)
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.vertical_indicator).visibility)
        assertEquals(View.GONE, container.findViewById<View>(R.id.horizontal_indicator).visibility)

        // Pressing back gives onDismissInvoked the value 1 and runs the dismiss callback once.
        sheet.dialog!!.onBackPressed()
        idle()
        assertEquals(listOf(1), sheet.reasons)
        assertEquals(1, dismissed)
    }

    @Test
    fun inLandscapeItIsAHalfWidthSideSheetAndHidingItClosesIt() {
        // The +land qualifier is set before the sheet is shown, so the sheet is built with the
        // landscape layout.
        RuntimeEnvironment.setQualifiers("+land")
        val (sheet, container) = showSheet()
        val behavior = HorizontalBottomSheetBehavior.from(container)
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.horizontal_indicator).visibility)
        val screenWidth = container.resources.displayMetrics.widthPixels
        // The expected width rounds toward the larger half: for a width of 1081, 1081 - 1081 / 2 =
        // 1081 - 540 = 541.
        assertEquals(screenWidth - screenWidth / 2, container.layoutParams.width)

        // The sheet is closed by setting state 5 on the behavior, not by dismissing the dialog;
        // onDismissInvoked then receives 2.
        behavior.setState(5)
        idle()
        assertEquals(listOf(2), sheet.reasons)
        assertEquals(1, dismissed)
    }
}
