/*
 * Checks the screen-share watermark settings screen against props pushed to view model 228, and
 * the actions it sends back. settings builds the prop map under numeric string keys: 500 holds the
 * switch, 501 the style and 522 whether the multi-row option stays greyed, while the other keys
 * hold fixed texts and flags. The first test opens the screen with a from_where extra, checks the
 * texts, clicks each control and checks the action ids in order, then opens the help tip and
 * presses back twice. The second test checks the disabled and greyed states.
 */
package com.tencent.wemeet.sdk.meeting.settings

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.click
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreenShareWaterMarkTest {
    @Before
    fun setUp() = loadCore()

    private fun settings(on: Boolean, style: Int, keepMultiDisabled: Boolean = false) = Variant.ofMap(
        "500" to on, "501" to style, "502" to "Shows your name in rows", "503" to "Version 3",
        "504" to "Watermark", "506" to "Single row", "507" to "Multiple rows", "511" to "One line",
        "512" to "Many lines", "514" to true, "515" to false, "517" to "Screen-share watermark",
        "519" to "Upgrade for more ", "520" to "Upgrade", "521" to true, "522" to keepMultiDisabled)

    @Test
    fun watermarkSettingsShowTheValuesAndSendEachChoice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScreenShareWaterMarkActivity::class.java)
            .putExtra("from_where", "share")
        val activity = Robolectric.buildActivity(ScreenShareWaterMarkActivity::class.java, intent).setup().get()
        val vm = CoreStandIn.viewModel(228)
        // single() fails unless the opening action is the only one sent so far, and its param
        // holds the intent's from_where.
        assertEquals("share", CoreStandIn.actions(vm).single().param.asMap().getString("from_where"))

        CoreStandIn.pushProp(vm, 496, settings(on = true, style = 0))
        val checkbox = activity.findViewById<CheckBox>(R.id.waterMarkSettingCheckbox)
        assertEquals("Screen-share watermark", activity.findViewById<TextView>(R.id.waterMarkSettingTitle).text.toString())
        // With style 0 the image text is "511", and the single-row check mark is visible.
        assertEquals("One line", activity.findViewById<TextView>(R.id.waterMarkSettingImageText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.waterMarkSettingSingleButton).visibility)
        // The business text joins "519" and "520": "Upgrade for more " plus "Upgrade".
        assertEquals("Upgrade for more Upgrade", activity.findViewById<TextView>(R.id.waterMarkSettingBusinessText).text.toString())

        // The chosen style sends nothing; the other style, the switch and the upgrade text do.
        click(activity.findViewById(R.id.waterMarkSettingSingleLayout), activity.findViewById(R.id.waterMarkSettingMultiLayout),
            checkbox, activity.findViewById(R.id.waterMarkSettingBusinessText))
        // One opening action plus three sending clicks gives four ids. Index 1 carries style 1
        // from the multi row, and index 2 carries false because the box was on when it was
        // clicked.
        assertEquals(listOf(542, 539, 537, 540), actionIds(vm))
        assertEquals(1, CoreStandIn.actions(vm)[1].param.asInt())
        assertFalse(CoreStandIn.actions(vm)[2].param.asBoolean())

        // The multi-row help shows its tip; back first closes the tip, then leaves.
        val help = activity.findViewById<View>(R.id.waterMarkSettingMultiHelp)
        assertEquals(View.VISIBLE, help.visibility)
        help.performClick()
        // settle lets the tip finish appearing before it is looked up.
        settle()
        val tip = activity.findViewById<View>(R.id.waterMarkSettingMultiBubbleTip)
        assertEquals(View.VISIBLE, tip.visibility)
        // The tip's text is the "502" value.
        assertEquals("Shows your name in rows", tip.findViewById<TextView>(R.id.tvContent).text.toString())
        val back = activity.findViewById<View>(R.id.left_container)
        back.performClick()
        // The first back press only hides the tip.
        assertEquals(View.GONE, tip.visibility)
        back.performClick()
        // The second back press sends 536.
        assertEquals(536, actionIds(vm).last())
    }

    @Test
    fun switchedOffTheStyleRowsAreDisabledAndMultiRowsCanStayGreyed() {
        val activity = Robolectric.buildActivity(ScreenShareWaterMarkActivity::class.java).setup().get()
        val vm = CoreStandIn.viewModel(228)
        // With the switch off the style rows are disabled. With style 1 the single-row check mark
        // is gone.
        CoreStandIn.pushProp(vm, 496, settings(on = false, style = 1))
        assertFalse(activity.findViewById<View>(R.id.waterMarkSettingMultiLayout).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.waterMarkSettingSingleButton).visibility)

        // With the switch on but "522" true, the multi-row help stays disabled and its title stays
        // grey.
        CoreStandIn.pushProp(vm, 496, settings(on = true, style = 1, keepMultiDisabled = true))
        assertFalse(activity.findViewById<View>(R.id.waterMarkSettingMultiHelp).isEnabled)
        assertEquals(activity.getColor(R.color.action_sheet_button_gray),
            activity.findViewById<TextView>(R.id.waterMarkSettingMultiTitle).currentTextColor)
    }
}
