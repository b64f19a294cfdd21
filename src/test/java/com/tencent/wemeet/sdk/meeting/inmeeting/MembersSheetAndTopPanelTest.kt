/*
 * Drives InMeetingActivity under Robolectric, feeds values into it through push and CoreStandIn,
 * and checks the views it builds and the actions it records through actions. Every test builds the
 * activity with start, either directly or through openMembers, and start stores the controller in
 * screen so tearDown can take it down. setUp has to run first, so loadCore and a new application
 * view model are in place before the activity is created. The member sheet tests reach the sheet
 * by sending a new intent that asks for the members page, then look up the fragment tagged
 * inmeeting_users. The top panel tests click the activity's buttons and check the last recorded
 * action.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingSearchResultView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.actions
import com.tencent.wemeet.sdk.meeting.inmeeting.view.all
import com.tencent.wemeet.sdk.meeting.inmeeting.view.lay
import com.tencent.wemeet.sdk.meeting.inmeeting.view.push
import com.tencent.wemeet.sdk.meeting.inmeeting.view.tap
import com.tencent.wemeet.sdk.meeting.inmeeting.view.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The members sheet's list, search and host controls; the top panel's Leave and hand-free. */
@RunWith(RobolectricTestRunner::class)
class MembersSheetAndTopPanelTest {
    /**
     * Runs before every test: the core is loaded first, then AppManager gets a newly created
     * application view model, so each test starts with its own.
     */
    @Before
    fun setUp() {
        loadCore()
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    /**
     * Only start sets this, and tearDown reads it. A test that never calls start fails in tearDown
     * on the uninitialized lateinit.
     */
    private lateinit var screen: ActivityController<InMeetingActivity>

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy in that order, the reverse of the
        // steps setup ran.
        screen.pause().stop().destroy()
    }

    private fun start(): InMeetingActivity {
        // The meetingItem extra is the raw variant of a map holding only a meeting code. setup
        // runs the activity through creation up to visible.
        screen = Robolectric.buildActivity(InMeetingActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            InMeetingActivity::class.java).putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789").variant)).setup()
        idle()
        return screen.get()
    }

    private fun openMembers(): View {
        start()
        // The activity is already resumed, so this intent with child_view_page set to members
        // reaches it through onNewIntent, and that is what opens the sheet.
        screen.newIntent(Intent().putExtra("child_view_page", "members"))
        idle()
        // The !! and requireView fail the test at once if the intent did not add the fragment or
        // its view was never created.
        return screen.get().supportFragmentManager.findFragmentByTag("inmeeting_users")!!.requireView()
    }

    /**
     * The user id is the name prefixed with u-, so Bob becomes u-Bob, which the first test checks
     * after tapping Bob's row.
     */
    private fun member(name: String) = Variant.ofMap("user_id" to "u-$name", "nickname" to name, "remark" to "",
        "noisy_text" to "", "has_audio_in_device" to false, "has_video_in_device" to false)

    /**
     * Wraps the names in one search section titled Members with max_count 5. Calling found() with
     * no names gives an empty search_list, which the first test uses to reach the no-results view.
     */
    private fun found(vararg names: String) = Variant.ofMap("in_meeting_search_info" to Variant.ofMap("section_desc" to "Members",
        "show_more_desc" to "", "max_count" to 5, "search_list" to Variant.ofList(*names.map { member(it) }.toTypedArray())))

    @Test
    fun theMembersSheetListsCountsAndSearchesTheCoresMembersAndATapOpensTheMemberMenu() {
        val sheet = openMembers()
        // Three members arrive, so the title reads Members (3).
        push(156, 156001, Variant.ofList(member("Ann"), member("Bob"), member("Cy")))
        assertEquals("Members (3)", sheet.findViewById<TextView>(R.id.titledes).text.toString())
        // The list is given a 1080 by 1600 size so that it lays out its rows. A RecyclerView that
        // has not been laid out has no child rows.
        val list = sheet.findViewById<RecyclerView>(R.id.userList).apply { lay(1080, 1600) }
        assertEquals(3, list.childCount)
        // Tapping Bob's row both shows the member menu and records an action whose parameter holds
        // Bob's user id.
        list.withText("Bob").tap()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.memberMenuDialog).visibility)
        assertEquals("u-Bob", actions(149).last().param.asMap().getString("user_id"))

        // The field is focused before typing, as a user's field would be. The typed b then appears
        // as the last action's string parameter.
        val field = sheet.findViewById<View>(R.id.userSearchBar).findViewById<EditText>(R.id.search_input_userSearchKeyword)
        field.requestFocus()
        field.setText("b")
        assertEquals("b", actions(156).last().param.asString())
        push(156, 156002, found("Bob"))
        val results = sheet.findViewById<InMeetingSearchResultView>(R.id.searchresult)
        // Once results arrive, the full list hides and the result view shows.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(list.visibility, results.visibility))
        assertEquals(1, results.findViewById<RecyclerView>(R.id.in_meeting_search_result_first).adapter!!.itemCount)

        // bz matches no one: the empty result list shows the none view.
        field.setText("bz")
        push(156, 156002, found())
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.userSearchResultNone).visibility)
        // Clearing the keyword brings the full list back without any new push.
        field.setText("")
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun theHostSeesTheHostControlsWhoseInviteOpensTheShareSheetWithItsChannels() {
        val sheet = openMembers()
        // After these two pushes the title reads Manage members (0), because no members were
        // pushed in this test. The control list holds a single Invite button with action 2.
        push(128, 160025, false)
        push(128, 160026, Variant.ofMap("more_button_list" to Variant.newList(),
            "control_button_list" to Variant.ofList(Variant.ofMap("type" to 0, "title" to "Invite", "action" to 2))))
        assertEquals("Manage members (0)", sheet.findViewById<TextView>(R.id.titledes).text.toString())
        // Tapping Invite records action 2, the action given in its button map.
        sheet.findViewById<View>(R.id.controlButtonsFrame).withText("Invite").tap()
        assertEquals(2, actions(128).last().id)

        push(128, 160023, Variant.newMap()) // the core answers the invite
        push(18, 40040, true)
        // The share sheet is the latest dialog. Its channels are found by walking every view in
        // its window and collecting the action ids of views tagged with an
        // ActionSheetItemViewHolder.
        val channels = (ShadowDialog.getLatestDialog() as ShareActionSheet).window!!.decorView.all()
            .mapNotNull { (it.tag as? ShareActionSheet.ActionSheetItemViewHolder)?.item?.actionId }
        // The channel list is the failure message, so a miss shows which ids were present.
        assertTrue(channels.toString(), channels.contains(22))
    }

    @Test
    fun theTopPanelsLeaveLeavesTheMeeting() {
        val activity = start()
        // The meeting state is set to 8 before Leave is clicked.
        CoreStandIn.pushState(CoreStandIn.viewModel(19), Variant.ofMap("state" to 8))
        idle()
        activity.findViewById<View>(R.id.btnInMeetingExit).performClick()
        // Leave records action 12.
        assertEquals(12, actions(19).last().id)
    }

    @Test
    fun handFreeReachesTheCoreOnceTheMeetingIsShown() {
        val activity = start()
        val handFree = activity.findViewById<View>(R.id.btnInMeetingHandFree)
        // Before state 8 arrives, a click records no action 8.
        handFree.performClick()
        assertTrue(actions(23).none { it.id == 8 })
        // After state 8 arrives, the same click does record action 8.
        CoreStandIn.pushState(CoreStandIn.viewModel(19), Variant.ofMap("state" to 8))
        idle()
        handFree.performClick()
        assertEquals(8, actions(23).last().id)
    }
}
