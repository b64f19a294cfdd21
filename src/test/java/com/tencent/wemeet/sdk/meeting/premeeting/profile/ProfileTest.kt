/*
 * Tests the profile page. On start it sends action 0 to view model 66. A pushed page model then
 * fills the header, the logout button and the menu rows, and tapping a row sends an action id
 * back. A second test applies a status-bar inset by hand and checks that the back control sits
 * below the bar. It also checks that a tap at the control's centre reaches it; topmostAt finds the
 * hit view by walking the view tree from the last-drawn child down.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.graphics.Insets
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import com.tencent.wemeet.sdk.meeting.tap
import com.tencent.wemeet.sdk.util.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() = loadCore()

    @Test
    fun profileShowsItsValuesAndSendsMenuTapsAndTheUpdateCheck() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(66)
        // Start-up sends exactly one action, 0.
        assertEquals(listOf(0), actionIds(vm))
        // Property 280287 carries the whole page. Cell types 6 and 10 give the settings and
        // check-update rows that are found by id below.
        CoreStandIn.pushProp(vm, 280287, Variant.ofMap(
            "header" to Variant.ofMap("nick_name" to "Ann", "nick_name_color" to "#000000", "corp_name_color" to "#000000", "can_click" to true),
            "logout_btn" to Variant.ofMap("title" to "Sign out"),
            "list" to Variant.ofList(
                Variant.ofMap("cell_type" to 6, "title" to "Settings", "can_click" to true),
                Variant.ofMap("cell_type" to 10, "title" to "Check for updates", "can_click" to true))))
        // settle runs before any view is read, so the pushed model has reached the views.
        settle()
        assertEquals("Ann", activity.findViewById<TextView>(R.id.tvProfileNickname).text.toString())
        assertEquals("Sign out", activity.findViewById<TextView>(R.id.btnProfileLogout).text.toString())

        // The settings row sends 8 to view model 66.
        tap(activity.findViewById<View>(R.id.profile_item_settings))
        assertEquals(8, actionIds(vm).last())
        // The check-update row is an upgrade view: its tap asks its own view model for a check.
        tap(activity.findViewById<View>(R.id.profile_item_checkupgrade))
        assertEquals(17, actionIds(vm).last())
        // One tap lands on two view models: 17 on view model 66 and 8 on view model 6.
        assertEquals(8, actionIds(CoreStandIn.viewModel(6)).last())

        // The header's left container finishes the page.
        activity.findViewById<View>(R.id.left_container).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun headerLiesBelowTheStatusBarAndNothingCoversItsBackControl() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The page has no action bar; its header is part of its own layout.
        assertNull(activity.supportActionBar)
        // A device's status bar, over which the page lays its content out.
        val statusBar = DeviceInfo.getStatusBarHeight()
        val decor = activity.window.decorView
        // The status-bar inset is dispatched to the decor view by hand. A relayout is then
        // requested so the header moves under the inset before positions are read.
        decor.dispatchApplyWindowInsets(WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, statusBar, 0, 0)).build())
        decor.requestLayout()
        settle()
        val back = activity.findViewById<View>(R.id.left_container)
        val at = IntArray(2).also { back.getLocationOnScreen(it) }
        // The control's screen y is at least the bar height. For example, with a 72 px bar its top
        // is at 72 or further down.
        assertTrue(at[1] >= statusBar)
        // The control's centre is hit-tested. Climbing parents from the hit view must reach the
        // control, so a hit on one of its children passes, but a view drawn over it fails.
        var hit = topmostAt(decor, at[0] + back.width / 2, at[1] + back.height / 2)
        while (hit != null && hit !== back) hit = hit.parent as? View
        assertSame(back, hit)
        // The back icon has a drawable, so the control is not a blank tap area.
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_left).drawable)
    }

    /** The view drawn last under the point: the one a tap there reaches. */
    private fun topmostAt(v: View, x: Int, y: Int): View? {
        val r = Rect()
        // A view that is not shown, has no visible rect, or does not hold the point returns null,
        // and its whole subtree is skipped.
        if (!v.isShown || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null
        // Children are tried from last to first because a later child draws over earlier ones. The
        // first non-null hit is returned at once.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) topmostAt(v.getChildAt(i), x, y)?.let { return it }
        // No child holds the point, so this view is the hit.
        return v
    }
}
