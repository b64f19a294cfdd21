package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import com.tencent.wemeet.sdk.meeting.tap
import org.junit.Assert.assertEquals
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
        assertEquals(listOf(0), actionIds(vm))
        CoreStandIn.pushProp(vm, 280287, Variant.ofMap(
            "header" to Variant.ofMap("nick_name" to "Ann", "nick_name_color" to "#000000", "corp_name_color" to "#000000", "can_click" to true),
            "logout_btn" to Variant.ofMap("title" to "Sign out"),
            "list" to Variant.ofList(
                Variant.ofMap("cell_type" to 6, "title" to "Settings", "can_click" to true),
                Variant.ofMap("cell_type" to 10, "title" to "Check for updates", "can_click" to true))))
        settle()
        assertEquals("Ann", activity.findViewById<TextView>(R.id.tvProfileNickname).text.toString())
        assertEquals("Sign out", activity.findViewById<TextView>(R.id.btnProfileLogout).text.toString())

        tap(activity.findViewById<View>(R.id.profile_item_settings))
        assertEquals(8, actionIds(vm).last())
        // The check-update row is an upgrade view: its tap asks its own view model for a check.
        tap(activity.findViewById<View>(R.id.profile_item_checkupgrade))
        assertEquals(17, actionIds(vm).last())
        assertEquals(8, actionIds(CoreStandIn.viewModel(6)).last())

        activity.findViewById<View>(R.id.left_container).performClick()
        assertTrue(activity.isFinishing)
    }
}
