/*
 * Tests several schedule-side pages. A table of routed pages is walked; each page must show its
 * title string in the shared header and finish when the left container is tapped. The subject page
 * shows its intent extra and closes on a tap in its frame. The recurring meeting list is fed rows
 * straight through its adapter and laid out at a fixed size. The test then checks row text, the
 * loading row, divider insets and the spacing for section headers.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.premeeting.join.JoinActivity
import com.tencent.wemeet.sdk.meeting.premeeting.qiuck.QuickMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.item.LoadingItemViewHolder
import com.tencent.wemeet.sdk.util.DimensionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchedulePagesTest {

    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    @Test
    fun routedPagesShowTheirTitleAndCloseFromTheHeader() {
        // Each page maps to the string resource its header must show. A page added here gets both
        // its title and its close checked.
        val pages = mapOf(
            ScheduleActivity::class.java to R.string.schedule_title,
            ScheduleMeetingTypeSelectActivity::class.java to R.string.schedule_meeting_type_title,
            MeetingRepeatFrequencyChooseActivity::class.java to R.string.meeting_repeat_frequency_title,
            MeetingFinishRepeatActivity::class.java to R.string.meeting_finish_repeat_title,
            MeetingDetailInfoActivity::class.java to R.string.meeting_detail_info_title,
            JoinActivity::class.java to R.string.join_meeting_title,
            QuickMeetingSettingActivity::class.java to R.string.quick_meeting_setting_title,
        )
        for ((page, title) in pages) {
            // Each page is built with no intent extras, so it starts from its defaults.
            val activity: Activity = Robolectric.buildActivity(page).setup().get()
            assertEquals(activity.getString(title), activity.findViewById<TextView>(R.id.tv_middle).text.toString())
            activity.findViewById<View>(R.id.left_container).performClick()
            // The class name is the failure message, so a failing page is named in the report.
            assertTrue(page.simpleName, activity.isFinishing)
        }
    }

    @Test
    fun subjectPageShowsTheSubjectAndClosesOnATap() {
        // The subject arrives in the meeting_subject extra.
        val activity = Robolectric.buildActivity(MeetingSubjectDetailActivity::class.java,
            Intent().putExtra("meeting_subject", "Weekly")).setup().get()
        assertEquals("Weekly", activity.findViewById<TextView>(R.id.tvSubjectDetail).text.toString())
        activity.findViewById<View>(R.id.flSubjectDetail).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * A list row with fixed subtitle, weekday, time and state text, and a state colour written
     * without "#". Only title, date and highlight vary.
     */
    private fun row(title: String, date: String, highlighted: Boolean = false) = Variant.ofMap(
        "title" to title, "subtitle" to "", "date_text" to date, "week_date_text" to "Mon",
        "time_text" to "10:00", "state_text" to "Ended", "state_text_color" to "FF0000",
        "is_highlighted" to highlighted
    )

    @Test
    fun recurringMeetingListShowsSectionsRowsAndTheLoadingRow() {
        val activity = Robolectric.buildActivity(PeriodMeetingListActivity::class.java).setup().get()
        // Rows go straight into the adapter. Titles group them: two May rows, then one June row.
        // The last map, with more true, is the loading row at position 3.
        activity.adapter.replaceItems(listOf(
            row("May", "05/06"), row("May", "05/13", highlighted = true), row("June", "06/03"),
            Variant.ofMap("title" to "June", "more" to true)
        ))
        val list = activity.findViewById<RecyclerView>(R.id.periodMeetingListView)
        // Measured and laid out at 1080 by 1920 px so all four rows get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("05/06", first.findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals("Ended", first.findViewById<TextView>(R.id.tvState).text.toString())
        // Row 1, the highlighted one, has its more icon gone.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivMore).visibility)
        assertTrue(list.findViewHolderForAdapterPosition(3) is LoadingItemViewHolder)
        // A section's last row has a full-width divider; the others are inset.
        fun dividerInset(position: Int) = (list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(R.id.ivLine).layoutParams as RelativeLayout.LayoutParams).leftMargin
        // Row 0 is followed by another May row, so its divider is inset 16 dp. Row 1 ends May, so
        // its divider is full width with margin 0.
        assertEquals(DimensionUtil.dpToPx(16f), dividerInset(0))
        assertEquals(0, dividerInset(1))
        // Section starts get room for their header band above them.
        assertEquals(DimensionUtil.dpToPx(50f), first.top)
        // Rows in one section are 0.5 dp apart: row 1's top equals row 0's bottom plus
        // dpToPx(0.5f).
        assertEquals(list.findViewHolderForAdapterPosition(1)!!.itemView.top, first.bottom + DimensionUtil.dpToPx(0.5f))
    }
}
