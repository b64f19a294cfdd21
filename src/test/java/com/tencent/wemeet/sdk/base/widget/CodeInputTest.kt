/*
 * Covers the code entry widgets. CastCodeEditText upper-cases input, shows it in groups of three
 * split by no-break spaces, and keeps at most fifteen characters. It reports the bare code
 * together with whether it is complete. MeetingCodeEditText groups nine, eleven and twelve digits
 * differently. ResetableEditText shows a clear icon while it is focused with text and clears that
 * text when the icon is tapped.
 */
package com.tencent.wemeet.sdk.base.widget

import android.os.Looper
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.base.widget.wheel.callback.WheelCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CodeInputTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** A cast code box that adds each code and completion it reports to codes. */
    private fun castCodeInput(codes: MutableList<Pair<String?, Boolean>>) = CastCodeEditText(activity, null).apply {
        setInputListener(object : CastCodeEditText.InputListener {
            override fun onCodeChanged(code: String?, completed: Boolean) {
                codes += code to completed
            }
        })
    }

    @Test
    fun castCodeIsUpperCasedGroupedByThreeAndCutAtFifteen() {
        val codes = ArrayList<Pair<String?, Boolean>>()
        val input = castCodeInput(codes)

        input.setText("abc1234")
        // Seven characters give the groups ABC, 123 and 4, joined by U+00A0; the listener gets
        // them without separators, marked incomplete.
        assertEquals("ABC\u00A0123\u00A04", input.text.toString())
        assertEquals("ABC1234" to false, codes.last())

        // Seventeen letters are cut to the first fifteen, and fifteen counts as complete.
        input.setText("abcdefghijklmnopq")
        assertEquals("ABCDEFGHIJKLMNO", input.castCode.toString())
        assertEquals("ABCDEFGHIJKLMNO" to true, codes.last())
    }

    @Test
    fun aCharacterTypedInsideAFullCastCodeKeepsItAtFifteen() {
        val codes = ArrayList<Pair<String?, Boolean>>()
        val input = castCodeInput(codes)
        input.setText("abcdefghijklmno")
        input.setSelection(4)
        // Index 4 is just after the first separator, so Z starts the second group; the code is
        // then sixteen long and its last letter O is dropped to keep fifteen.
        input.text!!.insert(4, "z")
        assertEquals("ABC\u00A0ZDE\u00A0FGH\u00A0IJK\u00A0LMN", input.text.toString())
        assertEquals("ABCZDEFGHIJKLMN" to true, codes.last())
    }

    @Test
    fun meetingCodeGroupsNineElevenAndTwelveDigits() {
        val input = MeetingCodeEditText(activity, null)
        input.setInputListener(object : MeetingCodeEditText.InputListener {
            override fun onCodeChanged(code: String, complete: Boolean) {}
        })
        // Nine digits split 3-3-3, eleven 3-4-4 and twelve 4-4-4; meetingCode returns the digits
        // without the spaces.
        input.setText("123456789")
        assertEquals("123\u00A0456\u00A0789", input.text.toString())
        input.setText("12345678901")
        assertEquals("123\u00A04567\u00A08901", input.text.toString())
        input.setText("123456789012")
        assertEquals("1234\u00A05678\u00A09012", input.text.toString())
        assertEquals("123456789012", input.meetingCode.toString())
    }

    @Test
    fun clearIconShowsWhileFocusedWithTextAndATapOnItClearsTheText() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.drawableEnd, "@drawable/ic_input_clear").build()
        val input = ResetableEditText(activity, attrs)
        activity.setContentView(LinearLayout(activity).apply { addView(input, 400, 100) })
        shadowOf(Looper.getMainLooper()).idle()
        var cleared = 0
        input.setOnClearClickListener(object : WheelCallback {
            override fun onWheelAction() {
                cleared++
            }
        })
        input.requestFocus()
        // Focused but still empty, the end drawable slot is null.
        assertNull(input.compoundDrawablesRelative[2])
        input.setText("abc")
        val icon = input.compoundDrawablesRelative[2]
        assertNotNull(icon)

        // The touch aims at the icon's centre: the view's width, less its right padding, less half
        // the icon's width, at half the view's height.
        val x = input.width - input.paddingRight - icon!!.bounds.width() / 2f
        val y = input.height / 2f
        input.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down then an up at the same point makes the tap; the text clears, the listener runs
        // once, and the now empty text removes the icon.
        input.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))

        assertEquals("", input.text.toString())
        assertEquals(1, cleared)
        assertNull(input.compoundDrawablesRelative[2])
    }
}
