/*
 * Checks where the schedule share sheet sends a meeting once the user taps the first app it
 * offers. The setup registers a calendar activity that takes an insert intent for event items and
 * a mail activity that takes mailto SENDTO intents, so the intents the sheet starts have somewhere
 * to go. open builds the sheet, pushes the core's answer and idles the main looper before it reads
 * the dialog back. Each test taps the first grid cell, checks the action that view model 18
 * received, pushes the core's reply prop and then checks the intent that was started.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.TestActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.ScheduleShareSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScheduleShareSheetTest {
    /**
     * The meeting item sent with each action; the tests expect its meeting_code to come back in
     * the action param.
     */
    private val meeting = Variant.ofMap("meeting_code" to "123456789", "subject" to "Weekly")
    private val calendar = ComponentName("com.calendar", "com.calendar.NewEvent")
    private val mail = ComponentName("com.mail", "com.mail.Compose")

    @Before
    fun loadCoreAndApps() {
        TestModules.loaded()
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // The activity must exist before an intent filter can be attached to it.
        pm.addActivityIfNotPresent(calendar)
        // The calendar matches only an insert intent that carries this event item type and the
        // default category.
        pm.addIntentFilterForActivity(calendar, IntentFilter(Intent.ACTION_INSERT).apply {
            addDataType("vnd.android.cursor.item/event"); addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addActivityIfNotPresent(mail)
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
    }

    /** Opens the sheet for [meeting]; the core then says whether the calendar may be offered. */
    private fun open(calendarAllowed: Boolean): Pair<TestActivity, ShareActionSheet> {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // The sheet object is not kept; open reads the shown dialog back through ShadowDialog
        // instead.
        ScheduleShareSheet(activity.view, meeting, arrayOf("ann@example.com"))
        CoreStandIn.pushProp(CoreStandIn.viewModel(18), 40039, calendarAllowed)
        // Idling runs the queued UI work, so the dialog is already shown when getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to ShadowDialog.getLatestDialog() as ShareActionSheet
    }

    private fun ShareActionSheet.tapFirstApp(): Int {
        // The !! throws when the sheet's window holds no GridView.
        val row = findRow(window!!.decorView)!!
        val cell = row.getChildAt(0)
        // Clicking position 0 with id 0 fires the grid's item click listener the same way a real
        // tap does.
        row.performItemClick(cell, 0, 0)
        // The action id comes from the cell's view holder tag, so the caller can check which app
        // ended up in the first cell.
        return (cell.tag as ShareActionSheet.ActionSheetItemViewHolder).item.actionId
    }

    private fun findRow(view: View): GridView? {
        if (view is GridView) return view
        // The search is depth-first in child order, so the first GridView found is the one
        // returned.
        if (view is ViewGroup) for (i in 0 until view.childCount) findRow(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun calendarAppGetsTheMeetingAsAnEvent() {
        val (activity, sheet) = open(calendarAllowed = true)
        assertEquals(activity.getString(R.string.schedule_calendar_application), sheet.title.toString())
        // With the calendar allowed, the first cell carries action 24.
        assertEquals(24, sheet.tapFirstApp())
        val vm = CoreStandIn.viewModel(18)
        // last() is the newest action the view model received, which here is the tap's request.
        val asked = CoreStandIn.actions(vm).last().param.asMap()
        assertEquals(listOf(6, "123456789"), listOf(asked.getInt("type"), asked.getMap("meeting_item")!!.getString("meeting_code")))
        assertTrue(activity.appSettings().getBoolean("sp_need_calendar", false))

        // Prop 40046 is the core's event reply; the sheet turns it into the intent for the
        // calendar app.
        CoreStandIn.pushProp(vm, 40046, Variant.ofMap("begin_time" to 1_700_000_000, "end_time" to 1_700_003_600,
            "notes" to "Join", "subject" to "Weekly", "recurring_rule" to ""))
        // nextStartedActivity is null when nothing was started, and the next line would then
        // throw.
        val event = shadowOf(activity).nextStartedActivity
        assertEquals(calendar, event.component)
        assertEquals("Weekly", event.getStringExtra("title"))
    }

    @Test
    fun withoutTheCalendarTheMeetingGoesByEmail() {
        val (activity, sheet) = open(calendarAllowed = false)
        assertEquals(activity.getString(R.string.schedule_email_application), sheet.title.toString())
        // Without the calendar, the first cell carries action 25 and the request's type is 5.
        assertEquals(25, sheet.tapFirstApp())
        val vm = CoreStandIn.viewModel(18)
        assertEquals(5, CoreStandIn.actions(vm).last().param.asMap().getInt("type"))
        CoreStandIn.pushProp(vm, 40045, Variant.ofMap("message" to "Join Weekly", "subject" to "Weekly", "ics_file_path" to ""))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(mail, sent.component)
        // The recipients passed to the constructor arrive as EXTRA_EMAIL.
        assertEquals(listOf("ann@example.com"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }
}
