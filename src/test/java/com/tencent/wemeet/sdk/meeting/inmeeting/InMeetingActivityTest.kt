package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InMeetingActivityTest {
    @Before
    fun setUp() {
        loadCore()
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    private fun launch(extras: Intent.() -> Unit = {}): InMeetingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InMeetingActivity::class.java)
            .putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789", "join_from" to 2).variant)
            .putExtra("nickname", "Ann")
            .apply(extras)
        return Robolectric.buildActivity(InMeetingActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun push(id: Int, value: Any?) {
        CoreStandIn.pushProp(CoreStandIn.viewModel(19), id, value)
        idle()
    }

    @Test
    fun theMeetingScreenJoinsWithTheIntentsCodeAndShowsItsViewModelsValues() {
        val activity = launch()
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
}
