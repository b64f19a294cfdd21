/*
 * Runs InMeetingActivity against CoreStandIn view models. Each test launches the screen with a
 * meetingItem variant and a nickname. It then pushes properties or states, mostly into view model
 * type 19, and calls idle() so that main-looper work runs. Finally it checks views, dialogs, sheet
 * fragments, the foreground service and the actions sent back. Every controller that start()
 * creates is recorded and taken through pause, stop and destroy after the test, so screens from
 * one test cannot receive the next test's events. setUp installs a new application view model in
 * AppManager before any screen is built.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.event.ReservedEventEight
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingChatListView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class InMeetingActivityTest {
    @Before
    fun setUp() {
        loadCore()
        // A fresh application view model per test keeps one test's values from reaching the next.
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    private val screens = ArrayList<ActivityController<InMeetingActivity>>()

    /** The screens leave the event bus as the app's do when they close. */
    @After
    fun tearDown() = screens.forEach { it.pause().stop().destroy() }

    /**
     * The defaults go in first, and extras is applied after them, so a test can override or remove
     * them, as the join dialog test does with removeExtra("nickname").
     */
    private fun start(extras: Intent.() -> Unit = {}): ActivityController<InMeetingActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), InMeetingActivity::class.java)
            .putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789", "join_from" to 2).variant)
            .putExtra("nickname", "Ann")
            .apply(extras)
        // The controller is recorded before idle(), so teardown still closes it if a later step
        // fails.
        return Robolectric.buildActivity(InMeetingActivity::class.java, intent).setup().also { screens += it; idle() }
    }

    private fun launch(extras: Intent.() -> Unit = {}) = start(extras).get()

    /**
     * Every push goes to the view model that CoreStandIn.viewModel(19) returns, then drains the
     * main looper so the screen has reacted before the next line.
     */
    private fun push(id: Int, value: Any?) {
        CoreStandIn.pushProp(CoreStandIn.viewModel(19), id, value)
        idle()
    }

    @Test
    fun theMeetingScreenJoinsWithTheIntentsCodeAndShowsItsViewModelsValues() {
        val activity = launch()
        // Action 5 carries the intent's values: code "123456789", nickname "Ann" and join_from 2.
        val join = CoreStandIn.actions(CoreStandIn.viewModel(19)).first { it.id == 5 }.param.asMap()
        assertEquals("123456789", join.getString("meeting_code"))
        assertEquals("Ann", join.getString("nickname"))
        assertEquals(2, join.getInt("join_from"))

        push(180026, "Network is poor")
        push(180020, Variant.ofMap("show" to true, "text" to "Joining"))
        assertEquals("Network is poor", activity.findViewById<TextView>(R.id.qualityTipsView).text.toString())
        assertEquals("Joining", activity.findViewById<TextView>(R.id.tvLoading).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewLoading).visibility)
    }

    /**
     * Always reads from view model type 19, the one the screen's own actions go to.
     */
    private fun lastAction() = CoreStandIn.actions(CoreStandIn.viewModel(19)).last()

    @Test
    fun theJoinParameterDialogAsksWhatTheViewModelAsksAndJoinsWithTheAnswers() {
        launch { removeExtra("nickname") }
        push(180029, Variant.ofMap("alert_type" to 1, "nickname" to "Bo", "join_meeting_title" to "Join meeting",
            "switch_visible" to true, "mic_on" to true, "camera_on" to false, "speaker_on" to true, "match_regular" to "[0-9]*"))
        val params = ShadowDialog.getLatestDialog()
        assertEquals("Join meeting", params.findViewById<TextView>(R.id.tvTitle).text.toString())
        params.findViewById<EditText>(R.id.etNickname).setText("Cy")
        // Every edit of the nickname field is sent at once as action 19, with type 5 and the
        // field's content.
        assertEquals(listOf(19, 5, "Cy"), lastAction().let { listOf(it.id, it.param.asMap().getInt("type"), it.param.asMap().getString("content")) })
        params.findViewById<EditText>(R.id.etPassword).setText("4321")
        // Confirming sends action 1 with the typed nickname and password, plus the mic and camera
        // flags from the pushed values (true and false).
        params.findViewById<View>(R.id.btnPositive).performClick()
        val join = lastAction().param.asMap()
        assertEquals(listOf(1, "123456789", "Cy", "4321", true, false), listOf(lastAction().id, join.getString("meeting_code"),
            join.getString("nickname"), join.getString("password"), join.getBoolean("mic_on"), join.getBoolean("camera_on")))
        // Pushing state 2 closes the dialog, and the screen then sends action 6.
        CoreStandIn.pushState(CoreStandIn.viewModel(19), Variant.ofMap("state" to 2))
        idle()
        assertFalse(params.isShowing)
        assertEquals(6, lastAction().id)
    }

    @Test
    fun theWaitingRoomStandsInForTheMeetingUntilTheMeetingShowsAndItsExitLeaves() {
        val activity = launch()
        val waitingRoom = activity.findViewById<View>(R.id.waitingRoomView)
        val exit = activity.findViewById<View>(R.id.btnInMeetingExit)
        // State 9 shows the waiting room, sets activity.state to 2 and disables the meeting's exit
        // button. The waiting room's own exit sends action 12.
        CoreStandIn.pushState(CoreStandIn.viewModel(19), Variant.ofMap("state" to 9))
        idle()
        assertEquals(View.VISIBLE, waitingRoom.visibility)
        assertEquals(2, activity.state)
        assertFalse(exit.isEnabled)
        waitingRoom.findViewById<View>(R.id.btnWaitingRoomExit).performClick()
        assertEquals(12, lastAction().id)

        // State 8 hides the waiting room again, sets activity.state to 1 and re-enables the exit.
        CoreStandIn.pushState(CoreStandIn.viewModel(19), Variant.ofMap("state" to 8))
        idle()
        assertEquals(View.GONE, waitingRoom.visibility)
        assertEquals(1, activity.state)
        assertTrue(exit.isEnabled)
    }

    @Test
    fun theServiceShowsItsNotificationWhileInTheMeetingAndStopsWhenTheMeetingEnds() {
        val activity = launch()
        // Robolectric only records the started service intent, so the service is built and started
        // by hand from that same intent.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(InMeetingForegroundService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(InMeetingForegroundService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("You are in a meeting", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(InMeetingActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // One pushed true both finishes the screen and makes the service stop itself.
        push(180028, true)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theScreenShareFloatingWindowLeavesTheScreenWhenTheServiceStops() {
        val service = Robolectric.buildService(InMeetingForegroundService::class.java).create()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
        // Counts the window views that contain the end-share view, so windows added by other code
        // do not change the count.
        fun floating() = windows.views.count { it.findViewById<View>(R.id.endShareWindow) != null }
        InMeetingForegroundService.sendStartFloatingWindow()
        idle()
        val shown = floating()
        assertTrue(shown > 0)
        service.destroy()
        // Destroying the service removes exactly one such window.
        assertEquals(shown - 1, floating())
    }

    @Test
    fun theWaitingRoomBannerShowsItsValuesAndOpensTheMembersList() {
        val activity = launch()
        val vm = CoreStandIn.viewModel(140)
        val banner = activity.findViewById<View>(R.id.waitingRoomNtfView)
        // These pushes go to view model type 140, not 19, and idle() runs only after all three.
        CoreStandIn.pushProp(vm, 240029, Variant.ofMap("waiting_room_no_notification" to "Don't remind", "waiting_room_open_waiting_room" to "Check"))
        CoreStandIn.pushProp(vm, 240031, "Ann is waiting")
        CoreStandIn.pushProp(vm, 240030, Variant.ofMap("notification_is_visible" to true, "notification_animation_type" to 1))
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Ann is waiting", banner.findViewById<TextView>(R.id.waitingRoomNotificationTitle).text.toString())

        banner.findViewById<TextView>(R.id.waitingRoomNotificationNoMoreRemind).apply { assertEquals("Don't remind", text.toString()) }.performClick()
        banner.findViewById<View>(R.id.waitingRoomNotificationCheckout).performClick()
        idle()
        // The two banner clicks send actions 0 and 1 in click order, and the second also opens the
        // members sheet under its tag.
        assertEquals(listOf(0, 1), CoreStandIn.actions(vm).map { it.id })
        assertTrue(activity.supportFragmentManager.findFragmentByTag("inmeeting_users") is UserListMeetingFragment)
    }

    @Test
    fun theChatSheetShowsItsMessagesAndSendsWhatIsTypedThereOrInTheQuickInputRow() {
        val controller = start()
        // Opening a sheet goes through a new intent with child_view_page, the same path
        // notifications use.
        controller.newIntent(Intent().putExtra("child_view_page", "chatting"))
        idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("inmeeting_chatting")!!.requireView()
        val vm = CoreStandIn.viewModel(155)
        CoreStandIn.pushProp(vm, 155001, Variant.ofList(Variant.ofMap("msg_type" to 1, "msg_id" to "m1",
            "msg_sender" to "Bob", "msg_content" to Variant.ofList(Variant.ofMap("item_type" to 1, "item_content" to "hi")))))
        idle()
        assertEquals(1, sheet.findViewById<InMeetingChatListView>(R.id.message_list).getItemCount())

        val input = sheet.findViewById<EditText>(R.id.etMeetingMessage)
        input.setText("hello")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // Sending by the IME action clears the field.
        assertEquals("", input.text.toString())
        // Looked up through the activity rather than the sheet, this field is the screen's
        // quick-input row, whose text sendMessage() sends.
        controller.get().findViewById<EditText>(R.id.etMeetingMessage).setText("psst")
        controller.get().sendMessage()
        // Both sends are action 0 on view model type 155, in order, with the text under msg_text.
        assertEquals(listOf("hello", "psst"), CoreStandIn.actions(vm).filter { it.id == 0 }.map { it.param.asMap().getString("msg_text") })
    }

    @Test
    fun theSheetsOpenFromTheNotificationsIntentsAndTheTopPanel() {
        val controller = start()
        val sheets = controller.get().supportFragmentManager
        controller.newIntent(Intent().putExtra("child_view_page", "members"))
        idle()
        assertTrue(sheets.findFragmentByTag("inmeeting_users") is UserListMeetingFragment)

        controller.newIntent(Intent().putExtra("child_view_page", "chatting"))
        idle()
        assertTrue(sheets.findFragmentByTag("inmeeting_chatting") is UserListChattingBottomSheetFragment)

        // With need_use_meetinginfo_callback false, this push to view model type 23 opens the
        // meeting info sheet.
        CoreStandIn.pushProp(CoreStandIn.viewModel(23), 180110, Variant.ofMap("need_use_meetinginfo_callback" to false))
        idle()
        assertTrue(sheets.findFragmentByTag("inmeeting_info") is MeetingInfoFragment)

        EventBus.getDefault().post(ReservedEventEight()) // a tap on the meeting's pictures
        // The event leads to action 10 on view model type 19.
        assertEquals(10, lastAction().id)
    }
}
