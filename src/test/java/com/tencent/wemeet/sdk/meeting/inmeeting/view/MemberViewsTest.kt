/*
 * Drives the in-meeting member views under Robolectric. Each test hosts a view with host() and
 * show(), feeds view model types through push(type, prop, value), lays the view out with lay() and
 * taps rows found by their text. What the views send is checked through actions(type). Lists
 * create their rows only during layout, so each data push is followed by a lay() before a row is
 * looked up or tapped.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.idle
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInitialResolver
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryListAdapter
import com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup.HandsupListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MemberViewsTest {
    /**
     * Builds one member row as a Variant map whose user_id is "u-" plus the name, so member("Ann")
     * gives the "u-Ann" that the action checks look for.
     */
    private fun member(name: String) = Variant.ofMap(
        "in_meeting_search_ui_type" to 1, "user_id" to "u-$name", "nickname" to name, "remark" to "",
        "noisy_text" to "", "has_audio_in_device" to false, "has_video_in_device" to true, "video" to true
    )

    @Test
    fun aMemberRowOpensItsActionPanelWhoseActionsReachTheViewModel() {
        val host = host()
        val panel = show(host, InMeetingMemberMenuDialogView(host))
        val list = show(host, InMeetingUserSearchResultListView(host))
        list.setMemberMenuDialogView(panel)
        list.setData(mutableListOf(member("Ann")))
        // Without this layout the list has no child rows, and withText would find nothing to tap.
        list.lay(1080, 1920)

        list.withText("Ann").tap()
        assertEquals(View.VISIBLE, panel.visibility)
        // Opening the panel already reports the tapped member to view model type 149, before any
        // menu item exists.
        assertEquals("u-Ann", actions(149).last().param.asMap().getString("user_id"))

        // Prop 170060 of type 149 fills the panel's menu, and each item carries the action id it
        // sends back.
        push(149, 170060, Variant.newList().apply {
            add(Variant.ofMap("action" to 5, "text" to "Mute"))
            add(Variant.ofMap("action" to 6, "text" to "Make host"))
        })
        // The menu list is laid out again so that the pushed items become rows.
        panel.menuView.lay(1080, 600)
        panel.withText("Make host").tap()
        assertEquals(6, actions(149).last().id)
        assertEquals("u-Ann", actions(149).last().param.asMap().getString("user_id"))
    }

    @Test
    fun renamingKeepsToTheNicknameLengthAndSendsTheNewName() {
        val host = host()
        val panel = show(host, InMeetingMemberMenuDialogView(host))
        panel.userInfo = member("Ann")
        panel.showMenu()
        push(149, 170060, Variant.newList().apply { add(Variant.ofMap("action" to 7, "text" to "Rename", "rename" to true)) })
        panel.menuView.lay(1080, 600)
        panel.withText("Rename").tap()

        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.etModifyUsername)
        assertEquals("Ann", field.text.toString())
        field.setText("")
        field.append("a".repeat(30))
        // Appending 30 letters leaves 20, but 12 of the wide characters below leave 10, so the
        // length limit counts the two kinds unequally.
        assertEquals(20, field.text.length)
        field.setText("")
        field.append("观察着观察着观察着观察着")
        assertEquals(10, field.text.length)
        dialog.findViewById<View>(R.id.usernameEditPositive).performClick()
        assertEquals(7, actions(149).last().id)
        // Confirming sends the rename item's id, 7, with the truncated text as the nickname.
        assertEquals("观察着观察着观察着观", actions(149).last().param.asMap().getString("nickname"))
    }

    @Test
    fun searchResultsCountTheirMembersAndShowWhenNothingMatched() {
        val host = host()
        val results = show(host, InMeetingSearchResultView(host))
        results.setScene(1)
        // setSearchData returns the number of members shown, 2, while the first list's adapter
        // holds one more row, so its itemCount is 3.
        val shown = results.setSearchData(Variant.newList().apply { add(member("Ann")); add(member("Bob")) }, null)
        assertEquals(2, shown)
        assertEquals(3, results.findViewById<RecyclerView>(R.id.in_meeting_search_result_first).adapter!!.itemCount)
        results.setSearchState(2)
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.userSearchResultNone).visibility)
    }

    @Test
    fun hostControlsSendTheirButtonsActionsAndTheRestGoIntoASheet() {
        val host = host()
        val controls = show(host, MeetingHostControlView(host))
        // control_button_list becomes buttons on the view itself, and more_button_list supplies
        // the More entry and the sheet it opens.
        push(128, 160026, Variant.ofMap(
            "control_button_list" to Variant.newList().apply { add(Variant.ofMap("type" to 0, "title" to "Mute all", "action" to 3)) },
            "more_button_list" to Variant.newList().apply {
                add(Variant.ofMap("type" to 1, "title" to "More", "action" to 0))
                add(Variant.ofMap("type" to 1, "title" to "Lock meeting", "action" to 9))
            }
        ))
        controls.withText("Mute all").tap()
        assertEquals(3, actions(128).last().id)
        assertEquals("Mute all", actions(128).last().param.asMap().getString("title"))

        controls.withText("More").tap()
        // The sheet is a dialog, so its rows are searched from the dialog window's decor view
        // rather than from the controls.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Lock meeting").tap()
        assertEquals(9, actions(128).last().id)
    }

    @Test
    fun hostSettingsOpenTheMembershipAndRecordPagesWhoseRowsReachTheirViewModels() {
        val host = host(R.layout.layout_user_chat_mode_setting)
        host.findViewById<View>(R.id.rvHostSetting).lay(1080, 600)
        host.findViewById<View>(R.id.rvHostSetting).withText("Members").tap()
        // Tapping the Members row flips the switcher to child index 1.
        assertEquals(1, host.findViewById<ViewSwitcher>(R.id.membership_settingswitcher).displayedChild)

        push(154, 170052, Variant.newList().apply { add(Variant.ofMap("content" to "Everyone", "checked" to true)) })
        val membership = host.findViewById<View>(R.id.membership_setting_view)
        membership.findViewById<View>(R.id.rv_membership_setting).lay(1080, 600)
        membership.withText("Everyone").tap()
        assertEquals("Everyone", actions(154).last().param.asMap().getString("content"))

        push(153, 190010, Variant.newList().apply {
            add(Variant.ofMap("wording" to "Cloud", "selected_tab_id" to 1))
            add(Variant.ofMap("wording" to "Local", "selected_tab_id" to 2))
        })
        // Prop 190012 selects tab id 2, so the row whose selected_tab_id is 2 shows item_checked.
        push(153, 190012, 2)
        val record = host.findViewById<View>(R.id.user_record_mode_setting_view)
        record.findViewById<View>(R.id.rv_setting).lay(1080, 600)
        assertEquals(View.VISIBLE, (record.withText("Local").parent as View).findViewById<View>(R.id.item_checked).visibility)
    }

    private fun raisedHandsList(adapter: HandsupListAdapter): RecyclerView {
        val host = host()
        return show(host, RecyclerView(host).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(host)
            this.adapter = adapter
        })
    }

    @Test
    fun raisedHandsAreAcceptedOrLoweredThroughTheirViewModel() {
        val vm = StatefulViewModel(TestModules.app(), 1024)
        val adapter = HandsupListAdapter().also { it.setViewModel(vm) }
        val list = raisedHandsList(adapter)
        adapter.setItems(listOf(Variant.ofMap("user_id" to "u1", "nickname" to "Ann")))
        list.lay(1080, 600)
        list.findViewById<View>(R.id.btnAccept).performClick()
        list.findViewById<View>(R.id.btnReject).performClick()
        val sent = com.tencent.wemeet.sdk.appcommon.CoreStandIn.actions(vm)
        // Accept sends action 1 and reject sends action 2, each with the row's user_id.
        assertEquals(listOf(1, 2), sent.map { it.id })
        assertEquals("u1", sent[0].param.asMap().getString("user_id"))
    }

    @Test
    fun aRaisedHandTappedBeforeTheChangedListIsLaidOutIsSkippedWithoutACrash() {
        val vm = StatefulViewModel(TestModules.app(), 1024)
        val adapter = HandsupListAdapter().also { it.setViewModel(vm) }
        val list = raisedHandsList(adapter)
        adapter.setItems(listOf(Variant.ofMap("user_id" to "u1", "nickname" to "Ann")))
        list.lay(1080, 600)
        // The items change, but the list is not laid out again, so the row on screen is still
        // bound to the old item.
        adapter.setItems(listOf(Variant.ofMap("user_id" to "u2", "nickname" to "Bob")))
        list.findViewById<View>(R.id.btnAccept).performClick()
        list.lay(1080, 600)
        list.findViewById<View>(R.id.btnAccept).performClick()
        // The click on the stale row sends nothing and doesn't throw, so only the click after the
        // new layout is recorded.
        assertEquals(listOf("u2"), com.tencent.wemeet.sdk.appcommon.CoreStandIn.actions(vm).map { it.param.asMap().getString("user_id") })
    }

    @Test
    fun theMemberPanelOpenedAgainWhileFadingOutStaysOpen() {
        val host = host()
        val panel = show(host, InMeetingMemberMenuDialogView(host))
        panel.userInfo = member("Ann")
        panel.showMenu()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        panel.hide()
        // showMenu() runs while hide()'s fade-out is still going, and once that animation ends the
        // panel must still be visible.
        panel.showMenu()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, panel.visibility)
    }

    @Test
    fun countriesAreIndexedByTheirLatinInitial() {
        // The initial is taken after trimming and in upper case. A name with no Latin initial gets
        // "#", and a blank name gets null.
        assertEquals("S", CountryInitialResolver.getInitial("  spain "))
        assertEquals("#", CountryInitialResolver.getInitial("中国"))
        assertNull(CountryInitialResolver.getInitial("  "))

        val host = host()
        val countries = listOf(CountryInfo("Albania", "+355", "355"), CountryInfo("Algeria", "+213", "213"), CountryInfo("Brazil", "+55", "55"))
        countries.forEach { it.sectionLetter = CountryInitialResolver.getInitial(it.countryName) }
        val adapter = CountryListAdapter(host, countries)
        val catalogs = (0..2).map { adapter.getView(it, null, android.widget.FrameLayout(host)).findViewById<TextView>(R.id.tvChooseCountryCatalog) }
        // A catalog header shows only when the letter differs from the row above: A for the first
        // row, none for the second A, and B for the third.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), catalogs.map { it.visibility })
        assertEquals("B", catalogs[2].text.toString())
        idle()
    }
}
