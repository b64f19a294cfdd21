/*
 * Checks four parts of the meeting screen. Each test launches InMeetingActivity with only a
 * meeting code and pushes values into the view model of the type under test. After each push,
 * push() advances the main looper by one second, so tasks posted with a delay of up to a second
 * run before the assertions. The members sheet title is driven instead by events posted on the
 * default EventBus, and the password dialog by view model type 19.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.event.ItemCountEvent
import com.tencent.wemeet.sdk.event.VisibilityEvent
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The parts of the meeting screen: noise badge, record status bar, members sheet title, meeting password dialog. */
@RunWith(RobolectricTestRunner::class)
class InMeetingScreenPartsTest {
    @Before
    fun setUp() {
        loadCore()
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    private fun launch(): InMeetingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InMeetingActivity::class.java)
            .putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789").variant)
        return Robolectric.buildActivity(InMeetingActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * idleFor runs every main-looper task due within the next second, not only those due now as
     * idle() does.
     */
    private fun push(type: Int, id: Int, value: Any?) {
        CoreStandIn.pushProp(CoreStandIn.viewModel(type), id, value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun actions(type: Int) = CoreStandIn.actions(CoreStandIn.viewModel(type))

    @Test
    fun theNoiseBadgeShowsItsTipAndTellsItsViewModelWhenTheUserClosesIt() {
        val activity = launch()
        activity.animationController.show() // the panels slide in; the tip waits for them
        // With badge and tips both shown, the badge view becomes visible and a popup window
        // carries the tip text.
        push(41, 160047, Variant.ofMap("badge_hidden" to false, "tips_hidden" to false, "tips_text" to "Too noisy"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.inMeetingNoisyView).visibility)
        val bubble = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("Too noisy", bubble.contentView.findViewById<TextView>(R.id.tvContent).text.toString())

        // Dismissing the popup is what sends action 0.
        bubble.dismiss()
        assertEquals(0, actions(41).last().id)
        push(41, 160047, Variant.ofMap("badge_hidden" to true, "tips_hidden" to true))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inMeetingNoisyView).visibility)
    }

    @Test
    fun theRecordStatusBarShowsLocalOrCloudRecordingAndSendsTheCloudButtons() {
        val activity = launch()
        val local = activity.findViewById<View>(R.id.inMeetingLocalRecordTipsView)
        val cloud = activity.findViewById<View>(R.id.inMeetingCloudRecordView)
        // The same property with "660016" as 4 shows the local bar. With 1, the cloud bar shows
        // instead, and the other bar is INVISIBLE rather than GONE.
        push(211, 660010, Variant.ofMap("660015" to false, "660016" to 4))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(local.visibility, cloud.visibility))
        push(211, 660010, Variant.ofMap("660015" to false, "660016" to 1))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(local.visibility, cloud.visibility))

        activity.findViewById<View>(R.id.cloudRecordPrimary).performClick()
        activity.findViewById<View>(R.id.cloudRecordSecondary).performClick()
        // takeLast(2) skips any earlier actions; the two buttons send 660038 and 660039 in click
        // order.
        assertEquals(listOf(660038, 660039), actions(211).map { it.id }.takeLast(2))
    }

    @Test
    fun theMembersSheetTitleCountsTheMembersAndShowsTheSettingsToTheHost() {
        // The controller is built here, not through launch(), because the sheet opens through
        // newIntent on it.
        val controller = Robolectric.buildActivity(InMeetingActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            InMeetingActivity::class.java).putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789").variant)).setup()
        controller.newIntent(Intent().putExtra("child_view_page", "members"))
        idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("inmeeting_users")!!.requireView()
        EventBus.getDefault().post(ItemCountEvent(0, 5))
        EventBus.getDefault().post(ItemCountEvent(1, 9)) // another list's count
        // Only the list with index 0 sets the count, so the title reads 5 and not 9.
        assertEquals("Members (5)", sheet.findViewById<TextView>(R.id.titledes).text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.userlistmeetingsetting).visibility)

        // A visible setting switches the title to its manage form while keeping the count of 5.
        EventBus.getDefault().post(VisibilityEvent(View.VISIBLE))
        assertEquals("Manage members (5)", sheet.findViewById<TextView>(R.id.titledes).text.toString())
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.userlistmeetingsetting).visibility)
    }

    @Test
    fun theMeetingPasswordKeepsTheViewModelsPatternAndIsSentOnConfirm() {
        launch()
        push(19, 180045, Variant.ofMap("dialog_visible" to true, "dialog_title" to "Password",
            "dialog_positive_text" to "Join", "dialog_negative_text" to "Cancel", "dialog_positive_enable" to true,
            "dialog_negative_enable" to true, "dialog_err_pwd" to "Wrong password", "dialog_err_pwd_visible" to true,
            "match_regular" to "[0-9]*", "en_letter_enable" to false))
        // The pushed map opens the dialog and fills the error hint with dialog_err_pwd.
        val dialog = ShadowDialog.getLatestDialog() as JoinPwdInputDialog
        assertEquals("Wrong password", dialog.findViewById<TextView>(R.id.tvErrorHint).text.toString())
        "12a3".forEach { dialog.findViewById<EditText>(R.id.etPassword).append(it.toString()) } // typed: "a" refused
        // Each accepted character sends action 22 with the whole password so far. The last one
        // carries "123".
        assertEquals("123", actions(19).last { it.id == 22 }.param.asMap().getString("password"))

        // Confirming sends action 23 with the password as a plain string; cancelling sends action
        // 21.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(23, actions(19).last().id)
        assertEquals("123", actions(19).last().param.asString())
        dialog.findViewById<View>(R.id.btn_negative).performClick()
        assertEquals(21, actions(19).last().id)
    }
}
