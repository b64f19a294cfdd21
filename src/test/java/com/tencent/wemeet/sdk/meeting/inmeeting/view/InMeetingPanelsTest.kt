/*
 * Builds in-meeting panels one at a time inside a host, feeds them data with push, and checks the
 * text shown, visibility, and the recorded action ids. The tests cover tips, the announcement, the
 * translation language switch, the raised-hands count and the toolbar with its leave sheet.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.idle
import com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup.InMeetingHandsupCountView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InMeetingPanelsTest {
    /**
     * Builds one tip map from its cell type, hint, and the action ids its button and its dismiss
     * control send. The remaining keys hold fixed button text and colours.
     */
    private fun tip(type: Int, hint: String, action: Int = 0, dismiss: Int = 0) = Variant.ofMap(
        "cell_type" to type, "hint" to hint, "btn_text_change_plan" to "Fix", "btn_text_visibility" to true,
        "btn_action_id" to action, "dismiss_btn_action_id" to dismiss, "hint_text_color" to "#FF000000",
        "btn_text_change_plan_color" to "#FF006FFF"
    )

    @Test
    fun tipsShowTheirTextAndSendTheirButtonAndDismissActions() {
        val host = host()
        val tips = show(host, InMeetingTipsView(host))
        push(20, 180009, Variant.newList().apply { add(tip(1, "Poor network", action = 31, dismiss = 32)) })
        // The tips view is laid out to 1080 by 400 by hand so its rows exist before they are
        // searched.
        tips.layout(0, 0, 1080, 400)

        assertEquals("Poor network", tips.withText("Poor network").let { (it as TextView).text.toString() })
        tips.withText("Fix").performClick()
        tips.findViewById<View>(R.id.ivTipsDismissbtn).performClick()
        // The Fix button sends the tip's action 31, and the dismiss control sends 32.
        assertEquals(listOf(31, 32), actions(20).map { it.id })
    }

    @Test
    fun theCloudRecordTipStandsSecondAndIsNeverDoubled() {
        val host = host()
        val tips = show(host, InMeetingTipsView(host))
        push(20, 180009, Variant.newList().apply { add(tip(1, "a")); add(tip(2, "b")) })
        val adapter = tips.adapter!!
        // Two tips of types 1 and 2 give three rows, because a type 5 row is placed second,
        // between them.
        assertEquals(listOf(1, 5, 2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // When a type 5 tip is already in the pushed list, ensureDefaultTip adds no second one,
        // leaving a single row.
        push(20, 180009, Variant.newList().apply { add(tip(5, "cloud")) })
        tips.ensureDefaultTip()
        assertEquals(1, tips.adapter!!.itemCount)
    }

    @Test
    fun announcementTranslationSwitchAndRaisedHandsShowTheirValues() {
        val host = host()
        val notice = show(host, InMeetingAnnoucementView(host))
        push(239, 180116, Variant.ofMap("content" to "Welcome"))
        assertEquals("Welcome", notice.findViewById<TextView>(R.id.text).text.toString())
        // Close makes the announcement INVISIBLE, not GONE.
        notice.findViewById<View>(R.id.close).performClick()
        assertEquals(View.INVISIBLE, notice.visibility)

        val switch = show(host, InMeetingTranslateLangSwitchView(host))
        // A selected_index of 1 checks the second button, lang2.
        push(143, 160184, Variant.ofMap("visible" to true, "list" to Variant.newList().apply { add("EN"); add("ZH") }, "selected_index" to 1))
        assertTrue(switch.findViewById<RadioButton>(R.id.lang2).isChecked)
        // Clicking lang1 sends selected_index 0.
        switch.findViewById<View>(R.id.lang1).performClick()
        assertEquals(0, actions(143).last().param.asMap().getInt("selected_index"))

        val hands = show(host, InMeetingHandsupCountView(host))
        // With host false, the count view stays gone even after a layout pass.
        push(24, 160172, Variant.ofMap("count" to 3, "host" to false))
        hands.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.GONE, hands.visibility)
        // The same count with host true shows 3 and makes the view visible.
        push(24, 160172, Variant.ofMap("count" to 3, "host" to true))
        assertEquals("3", hands.findViewById<TextView>(R.id.tvHandsupCount).text.toString())
        assertEquals(View.VISIBLE, hands.visibility)
    }

    @Test
    fun toolbarButtonsSendTheirActionsAndLeavingIsConfirmedThroughASheet() {
        val host = host()
        val toolbar = show(host, InMeetingToolbarView(host))
        // Each toolbar button sends the action given in its map, so Mute sends 3.
        push(21, 160001, Variant.newList().apply { add(Variant.ofMap("title" to "Mute", "action" to 3)) })
        toolbar.withText("Mute").performClick()
        assertEquals(3, actions(21).last().id)

        // The leave prompt appears as a dialog sheet with one End for all button.
        push(21, 160002, Variant.ofMap("title" to "Leave?", "buttons" to Variant.newList().apply {
            add(Variant.ofMap("title" to "End for all", "params" to Variant.ofMap("end" to true)))
        }))
        val sheet = ShadowDialog.getLatestDialog()
        sheet.window!!.decorView.withText("End for all").tap()
        // After the earlier 3, the sheet brings 29 and 28. The last carries the button's params,
        // with end set to true.
        assertEquals(listOf(3, 29, 28), actions(21).map { it.id })
        assertTrue(actions(21).last().param.asMap().getBoolean("end"))
    }
}
