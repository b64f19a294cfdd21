/*
 * Drives the cloud-record and live-record screens through CoreStandIn. Opening a screen sends one
 * action carrying its intent extra, pushed props fill the header title and the list, and taps or
 * deletes on rows send actions back. settle() runs after pushes that change the lists. The last
 * test checks that the history list and detail pages show fixed titles and close from the header's
 * left container.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryRecordsTest {
    @Before
    fun setUp() = loadCore()

    /**
     * Builds one cloud-record row map: 108 share id, 109 title, 110 the title plus " content", 111
     * tips flag, 112 disabled flag.
     */
    private fun row(shareId: String, title: String, tips: Boolean = false, disabled: Boolean = false) =
        Variant.ofMap("108" to shareId, "109" to title, "110" to "$title content", "111" to tips, "112" to disabled)

    @Test
    fun cloudRecordsListTheRecordsAndOpenOnlyEnabledOnes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryCloudRecordActivity::class.java)
            .putExtra("meeting_code", "123456789")
        val activity = Robolectric.buildActivity(HistoryCloudRecordActivity::class.java, intent).setup().get()
        val vm = CoreStandIn.viewModel(234)
        // Opening sends exactly one action, id 121, with meeting_code copied from the intent
        // extra.
        val opened = CoreStandIn.actions(vm).single()
        assertEquals(121, opened.id)
        assertEquals("123456789", opened.param.asMap().getString("meeting_code"))

        CoreStandIn.pushProp(vm, 106, "Cloud recordings")
        // The third row has an empty share id and tips set; its content text shows in more_tips.
        CoreStandIn.pushProp(vm, 105, Variant.ofList(row("a1", "Monday"), row("b2", "Tuesday", disabled = true),
            row("", "More recordings are on the web", tips = true)))
        settle()
        assertEquals("Cloud recordings", activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.cloudRecordListView)
        assertEquals(3, list.childCount)
        assertEquals("Monday", list.getChildAt(0).findViewById<TextView>(R.id.theme).text.toString())
        assertEquals("More recordings are on the web content",
            list.getChildAt(2).findViewById<TextView>(R.id.more_tips).text.toString())

        // Tapping the enabled row sends 120 with its share id a1, and the disabled row sends
        // nothing, so the list holds the opening 121 and then 120.
        list.getChildAt(0).let(::tap)
        list.getChildAt(1).let(::tap)
        assertEquals(listOf(121, 120), actionIds(vm))
        assertEquals("a1", CoreStandIn.actions(vm).last().param.asString())

        // The header's left container finishes the activity.
        activity.findViewById<View>(R.id.left_container).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun liveRecordsShowTheRowsAndSendTheTappedOrDeletedPosition() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveRecordActivity::class.java).putExtra("meeting_id", "7")
        val activity = Robolectric.buildActivity(LiveRecordActivity::class.java, intent).setup().get()
        val vm = CoreStandIn.viewModel(184)
        // Opening sends one action, with meeting_id "7" taken from the extra.
        assertEquals("7", CoreStandIn.actions(vm).single().param.asMap().getString("meeting_id"))

        CoreStandIn.pushProp(vm, 560011, Variant.ofMap("560025" to "Live recordings"))
        // The first row is not expired and has delete text; the second row is expired and has
        // expired text.
        CoreStandIn.pushProp(vm, 560010, Variant.ofList(
            Variant.ofMap("560015" to "Launch", "560016" to "May 1", "560017" to false, "560021" to "Delete"),
            Variant.ofMap("560015" to "Review", "560016" to "May 2", "560017" to true, "560018" to "Expired")))
        settle()
        assertEquals("Live recordings", activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.liveRecordListView)
        val expired = rows.getChildAt(1)
        assertEquals("Review", expired.findViewById<TextView>(R.id.theme).text.toString())
        assertEquals(View.VISIBLE, expired.findViewById<View>(R.id.fileExpired).visibility)
        // The expired row shows fileExpired and hides its arrow; the other row keeps its arrow.
        assertEquals(View.GONE, expired.findViewById<View>(R.id.tv_arrow).visibility)
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.tv_arrow).visibility)

        // Clicking the expired row's content sends 560038 with position 1, and deleting row 0
        // sends 560037 with 0; drop(1) skips the opening 560039.
        expired.findViewById<View>(R.id.swipe_content).performClick()
        rows.getChildAt(0).findViewById<View>(R.id.deleteRecord).performClick()
        assertEquals(listOf(560039, 560038, 560037), actionIds(vm))
        assertEquals(listOf(1, 0), CoreStandIn.actions(vm).drop(1).map { it.param.asInt() })

        // Pushing 560012 with 560029 true shows the empty view with the 560030 text, without a
        // settle call.
        CoreStandIn.pushProp(vm, 560012, Variant.ofMap("560029" to true, "560030" to "No recordings"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmptyView).visibility)
        assertEquals("No recordings", activity.findViewById<TextView>(R.id.tvLiveRecordEmpty).text.toString())
    }

    @Test
    fun historyListAndDetailPagesOpenWithTheirTitleAndCloseFromTheHeader() {
        // Both pages open without extras, and their titles are checked against fixed English
        // strings.
        for ((page, title) in listOf(HistoryMeetingActivity::class.java to "Meeting history",
                HistoryMeetingDetailInfoActivity::class.java to "Meeting details")) {
            val activity = Robolectric.buildActivity(page).setup().get()
            assertEquals(title, activity.findViewById<TextView>(R.id.tv_middle).text.toString())
            activity.findViewById<View>(R.id.left_container).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
