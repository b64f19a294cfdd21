/*
 * Tests joining a Rooms meeting by code through view model 186. Labels pushed as property 141 fill
 * the page. The join button turns on at six code characters, and a tap sends action 199 with the
 * code under key 208 and the password under key 209. When the core asks for a password, a dialog
 * opens, each change to its digits goes out as action 204 under key 226, and its join resends 199
 * with both values. A final property 138 starts the in-meeting page and closes this one.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.rooms

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RoomsMeetingSettingActivityTest {

    @Test
    fun roomsCodeAndPasswordJoinTheMeetingOnTheScreenTheCoreNames() {
        TestModules.loaded()
        val activity = Robolectric.buildActivity(RoomsMeetingSettingActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(186)
        // The label map's keys are numeric strings. Key 164 becomes the title and 165 the tip.
        CoreStandIn.pushProp(vm, 141, Variant.ofMap("164" to "Rooms", "165" to "Enter the code", "166" to "On the Rooms screen",
            "167" to "Join", "168" to "Back", "169" to "More", "170" to true))
        assertEquals("Rooms", activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        assertEquals("Enter the code", activity.findViewById<TextView>(R.id.tvRoomsMeetingTips).text.toString())

        val code = activity.findViewById<EditText>(R.id.etMeetingCode)
        val join = activity.findViewById<View>(R.id.btnRoomsMeetingJoin)
        code.setText("12345")
        assertFalse(join.isEnabled) // six characters at least
        code.setText("123456")
        assertTrue(join.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the button takes one tap a second
        join.performClick()
        // With no password yet, the code goes out with an empty password string.
        assertEquals(listOf(199, "123456", ""), CoreStandIn.actions(vm).last().let {
            listOf(it.id, it.param.asMap().getString(208L), it.param.asMap().getString(209L)) })

        // The meeting wants a password: typed digits go to the core under the password key.
        CoreStandIn.pushProp(vm, 143, Variant.ofMap("189" to "[0-9]*", "191" to false))
        CoreStandIn.pushProp(vm, 142, Variant.ofMap("176" to true, "177" to "Password", "178" to "6 digits",
            "179" to "Join", "180" to "Cancel", "181" to "Wrong password", "182" to true, "183" to true, "184" to true, "185" to false))
        // getLatestDialog returns the last dialog Robolectric saw shown, here the password prompt.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The error hint shows the text under key 181.
        assertEquals("Wrong password", dialog.findViewById<TextView>(R.id.tvErrorHint).text.toString())
        val password = dialog.findViewById<EditText>(R.id.etPassword)
        // Each append is a separate change and sends 204. After the second one, the core has "12".
        password.append("1")
        password.append("2")
        assertEquals(listOf(204, "12"), CoreStandIn.actions(vm).last().let { listOf(it.id, it.param.asMap().getString(226L)) })
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // The second join pairs the earlier code with the typed password: 123456 and 12.
        assertEquals(listOf(199, "123456", "12"), CoreStandIn.actions(vm).last().let {
            listOf(it.id, it.param.asMap().getString(208L), it.param.asMap().getString(209L)) })

        // Property 138 with is_rooms_meeting_type true starts InMeetingActivity carrying
        // is_join_with_rooms_code, and this page finishes.
        CoreStandIn.pushProp(vm, 138, Variant.ofMap("151" to Variant.ofMap("meeting_code" to "123456", "is_rooms_meeting_type" to true)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InMeetingActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("is_join_with_rooms_code", false))
        assertTrue(activity.isFinishing)
    }
}
