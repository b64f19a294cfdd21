/*
 * Checks three dial-out screens against CoreStandIn view models. Each test builds an activity and
 * looks up its view model by type number. It then pushes property values into that view model,
 * reads the views, and checks the actions the activity sent back in order. The test instance
 * registers on the default EventBus around each test. As a result, the CountryEvent or
 * ContactsEvent that a picker posts when a choice arrives lands in events, and single() proves
 * exactly one was posted. RecyclerView rows are measured and laid out by hand so that rows filled
 * by pushed lists have views to click.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.event.ContactsEvent
import com.tencent.wemeet.sdk.event.CountryEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.SideBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The raised-hands queue and the two pickers of dial-out: country and contact. */
@RunWith(RobolectricTestRunner::class)
class DialOutPagesTest {
    /**
     * Collects bus events in delivery order. JUnit makes a new instance for each test method, so
     * the list starts empty in every test.
     */
    private val events = ArrayList<Any>()

    @Subscribe
    fun onCountry(event: CountryEvent) { events += event }

    @Subscribe
    fun onContact(event: ContactsEvent) { events += event }

    @Before
    fun setUp() {
        // loadCore() runs before the bus registration, so the module and CoreStandIn are in place
        // before any activity or event.
        loadCore()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /**
     * Measures and lays the list out at exactly 1080×1920 so its children exist. getChildAt(0) is
     * then the top row, holding the first pushed item.
     */
    private fun RecyclerView.layoutRows() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Sends a press at time 0 and a release at 50 ms, both at (5, 5) inside the row. The row gets
     * a real touch sequence rather than a performClick call.
     */
    private fun RecyclerView.tapRow(index: Int) {
        layoutRows()
        val row = getChildAt(index)
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test
    fun raisedHandsQueueListsTheHandsAndSendsTheHostsAnswers() {
        val activity = Robolectric.buildActivity(HandsupListActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(24)
        val rejectAll = activity.findViewById<Button>(R.id.btnRejectAll)
        CoreStandIn.pushProp(vm, 160171, Variant.ofList(
            Variant.ofMap("user_id" to "u1", "nickname" to "Ann"), Variant.ofMap("user_id" to "u2", "nickname" to "Bo")))
        // A count of 2 shows as "(2)" in the subtitle, and a non-empty queue enables reject-all.
        CoreStandIn.pushProp(vm, 160172, Variant.ofMap("count" to 2))
        assertEquals("(2)", activity.findViewById<TextView>(R.id.tv_middle_sub).text.toString())
        assertTrue(rejectAll.isEnabled)

        val list = activity.findViewById<RecyclerView>(R.id.handsupList)
        list.layoutRows()
        // Row 1 holds the second hand (u2) and row 0 the first (u1), so the accept and the reject
        // act on different users.
        list.getChildAt(1).findViewById<View>(R.id.btnAccept).performClick()
        list.getChildAt(0).findViewById<View>(R.id.btnReject).performClick()
        rejectAll.performClick()
        val actions = CoreStandIn.actions(vm)
        // The three clicks give action ids 1, 2 and 3 in click order. The accept carries u2 and
        // the reject carries u1, as the next two lines check.
        assertEquals(listOf(1, 2, 3), actions.map { it.id })
        assertEquals("u2", actions[0].param.asMap().getString("user_id"))
        assertEquals("u1", actions[1].param.asMap().getString("user_id"))

        // An empty queue shows the view model's tip and nothing left to lower.
        CoreStandIn.pushProp(vm, 160171, Variant.ofList())
        CoreStandIn.pushProp(vm, 160176, "Nobody has raised a hand")
        // After the empty list, reject-all turns disabled and the placeholder shows with the tip.
        assertFalse(rejectAll.isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listPlaceholder).visibility)
        // An empty tip string hides the placeholder even though the queue stays empty.
        CoreStandIn.pushProp(vm, 160176, "")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listPlaceholder).visibility)
    }

    @Test
    fun countryPickerSearchesAndReportsTheChosenCountry() {
        // "from" is passed as a Long. The opening action reads it back as an integer, and single()
        // proves the screen sends exactly one action on start.
        val controller = Robolectric.buildActivity(ChooseCountryActivity::class.java,
            Intent().putExtra("from", 2L)).setup()
        val activity = controller.get()
        val vm = CoreStandIn.viewModel(122)
        assertEquals(2L, CoreStandIn.actions(vm).single().param.asMap().getInteger("from"))

        CoreStandIn.pushProp(vm, 330175, Variant.ofList(
            Variant.ofMap("country_name" to "Albania", "show_country_code" to "+355", "dial_country_code" to "355", "section_name" to "A"),
            Variant.ofMap("country_name" to "Brazil", "show_country_code" to "+55", "dial_country_code" to "55", "section_name" to "")))
        val list = activity.findViewById<ListView>(R.id.lvChooseCountryList)
        assertEquals(2, list.adapter.count)
        // A country without a section name is filed under its own initial.
        assertEquals("B", (list.adapter.getItem(1) as com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInfo).sectionLetter)

        // Surrounding spaces are trimmed before the search action goes out, so " bra " is sent as
        // "bra".
        activity.findViewById<EditText>(R.id.etChooseCountrySearch).setText(" bra ")
        val search = CoreStandIn.actions(vm).last()
        assertEquals("bra", search.param.asMap().getString("search_key"))
        // An empty result shows the no-result label and makes the side bar INVISIBLE, not GONE.
        CoreStandIn.pushProp(vm, 330175, Variant.ofList())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvChooseCountryNoResult).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<SideBar>(R.id.sbChooseCountry).visibility)

        // Clicking position 1 sends action 4. Only the later push of the chosen country posts the
        // CountryEvent and closes the screen.
        list.performItemClick(null, 1, 1)
        assertEquals(4, CoreStandIn.actions(vm).last().id)
        CoreStandIn.pushProp(vm, 330172, Variant.ofMap("country_name" to "Brazil", "show_country_code" to "+55", "dial_country_code" to "55"))
        assertEquals("55", (events.single() as CountryEvent).countryModel.dialCountryCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactSearchQueriesClearsAndHandsOverTheChosenPhone() {
        val activity = Robolectric.buildActivity(PSTNSearchContactsActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(121)
        val box = activity.findViewById<EditText>(R.id.etSearchContactsSearch)
        val tips = activity.findViewById<TextView>(R.id.tvSearchContactsTips)
        // Each text change sends the box's current text as query_key.
        box.setText("ann")
        assertEquals("ann", CoreStandIn.actions(vm).last().param.asMap().getString("query_key"))

        // With an empty result the tip shows the no-result string formatted with the typed query
        // "ann".
        CoreStandIn.pushProp(vm, 330165, Variant.ofList())
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(activity.getString(R.string.search_contacts_search_result_null, "ann"), tips.text.toString())
        CoreStandIn.pushProp(vm, 330165, Variant.ofList(Variant.ofMap("nickname" to "Ann", "department" to "Sales")))
        assertEquals(View.INVISIBLE, tips.visibility)
        // Tapping row 0 sends action 2 with the plain int 0 as its parameter, the row's position.
        activity.findViewById<RecyclerView>(R.id.lvSearchContactsListView).tapRow(0)
        assertEquals(2, CoreStandIn.actions(vm).last().id)
        assertEquals(0, CoreStandIn.actions(vm).last().param.asInt())

        // Emptying the box clears the results at once and tells the view model.
        box.setText("")
        // The clear goes out as action 4, and the tip becomes visible again.
        assertEquals(4, CoreStandIn.actions(vm).last().id)
        assertEquals(View.VISIBLE, tips.visibility)

        // A pushed phone map is handed on inside a ContactsEvent, and the screen then finishes.
        CoreStandIn.pushProp(vm, 330164, Variant.ofMap("phone" to "+8613800000000"))
        assertEquals("+8613800000000", (events.single() as ContactsEvent).contacts.getString("phone"))
        assertTrue(activity.isFinishing)
    }
}
