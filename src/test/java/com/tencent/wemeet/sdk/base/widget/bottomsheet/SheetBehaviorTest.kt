/*
 * Places a sheet view with a given behavior in a 1000 x 1000 CoordinatorLayout, then checks its
 * position after each setState and the states the callback reports. At rest in peek, the sheet
 * shows peekHeight pixels from the bottom or right edge; expanded, it shows its full size.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SheetBehaviorTest {
    /**
     * Holds each newState the callback receives, oldest first; the full-list assertions show that
     * the first layout adds nothing.
     */
    private val states = ArrayList<Int>()
    private val callback = object : BottomSheetBehavior.BottomSheetCallback {
        override fun onStateChanged(bottomSheet: View, newState: Int, isDragging: Boolean) {
            states += newState
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onLayoutRequested() {}
    }

    /** A 1000 x 1000 coordinator holding a sheet of [width] x [height] with [behavior]. */
    private fun sheet(behavior: BottomSheetBehavior<FrameLayout>, width: Int, height: Int): FrameLayout {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = FrameLayout(activity)
        val coordinator = CoordinatorLayout(activity)
        coordinator.addView(sheet, CoordinatorLayout.LayoutParams(width, height).apply { this.behavior = behavior })
        activity.setContentView(FrameLayout(activity).apply { addView(coordinator, 1000, 1000) })
        // The callback is attached after the view is added and before the idle that runs the first
        // layout.
        behavior.setBottomSheetCallback(callback)
        idle()
        return sheet
    }

    /**
     * Runs two seconds of looper time so the sheet's movement finishes and positions are read at
     * rest.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun bottomSheetPeeksExpandsAndHides() {
        val behavior = VerticalBottomSheetBehavior<FrameLayout>()
        behavior.setPeekHeight(200)
        val sheet = sheet(behavior, 1000, 600)
        assertSame(behavior, VerticalBottomSheetBehavior.from(sheet))
        // Peek: 1000 - 200 = 800.
        assertEquals(800, sheet.top)

        behavior.setState(3)
        idle()
        // Expanded: 1000 - 600 = 400, so the whole 600-pixel sheet is visible.
        assertEquals(400, sheet.top)

        // While the sheet is not hideable, state 5 leaves it at 400 and reports nothing; after
        // setHideable(true), it moves to 1000, fully below the coordinator.
        behavior.setState(5)
        idle()
        assertEquals(400, sheet.top)
        behavior.setHideable(true)
        behavior.setState(5)
        idle()
        assertEquals(1000, sheet.top)
        // Each completed move reports 2 before its end state: 2 then 3 for expanding, 2 then 5 for
        // hiding.
        assertEquals(listOf(2, 3, 2, 5), states)
    }

    @Test
    fun sideSheetPeeksFromTheRightAndExpands() {
        val behavior = HorizontalBottomSheetBehavior<FrameLayout>()
        behavior.setPeekHeight(300)
        val sheet = sheet(behavior, 500, 1000)
        // Peek from the right: 1000 - 300 = 700.
        assertEquals(700, sheet.left)

        behavior.setState(3)
        idle()
        // Expanded: 1000 - 500 = 500.
        assertEquals(500, sheet.left)
        assertEquals(listOf(2, 3), states)
    }
}
