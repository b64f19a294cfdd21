/*
 * Opens the award and finish-guide screens and pushes their card data into view models 233 and 232
 * through CoreStandIn.pushProp. It checks which views show and which action ids each button sends.
 * A second push of the same map, changed in place, updates the views without a settle call.
 */
package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.click
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AfterMeetingTest {
    @Before
    fun setUp() = loadCore()

    @Test
    fun awardShowsTheCardHidesABlankSecondButtonAndSendsEachButton() {
        val activity = Robolectric.buildActivity(AfterMeetingAwardActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(233)
        // 370013 is empty and the title shows the 370014 text; the empty 370018 hides the second
        // button.
        val card = Variant.ofMap("370013" to "", "370014" to "Well done", "370015" to "Ten meetings",
            "370016" to "Share", "370018" to "")
        CoreStandIn.pushProp(vm, 370010, card)
        settle()
        val second = activity.findViewById<TextView>(R.id.btnSecond)
        assertEquals("Well done", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Share", activity.findViewById<TextView>(R.id.btnMain).text.toString())
        assertEquals(View.GONE, second.visibility)

        // The same map is changed in place and pushed again; the visibility updates without
        // settle.
        card["370018"] = "Later"
        CoreStandIn.pushProp(vm, 370010, card)
        assertEquals(View.VISIBLE, second.visibility)
        click(activity.findViewById(R.id.btnMain), second, activity.findViewById(R.id.btnClose))
        // The main, second and close buttons send 370026, 370027 and 370028 in click order;
        // opening the screen sent no action.
        assertEquals(listOf(370026, 370027, 370028), actionIds(vm))
    }

    @Test
    fun finishGuideShowsItsTextsAndContentOnlyWhenAsked() {
        val activity = Robolectric.buildActivity(FinishGuideActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(232)
        // 380018 false hides the content view, and the title shows the 380014 text.
        val guide = Variant.ofMap("380013" to "Meeting over", "380014" to "Try the recordings",
            "380015" to "Find them in history", "380016" to "Show me", "380017" to "", "380018" to false)
        CoreStandIn.pushProp(vm, 380010, guide)
        settle()
        val content = activity.findViewById<TextView>(R.id.content)
        assertEquals("Try the recordings", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, content.visibility)

        // With 380018 true, the content view shows the 380015 text.
        guide["380018"] = true
        CoreStandIn.pushProp(vm, 380010, guide)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals("Find them in history", content.text.toString())
        click(activity.findViewById(R.id.btnJumpDetail), activity.findViewById(R.id.btnClose))
        // Jump detail and then close send 380025 and 380026; as above, opening the screen sent no
        // action.
        assertEquals(listOf(380025, 380026), actionIds(vm))
    }
}
