/*
 * Exercises three custom input views outside any layout. Each view is built on one
 * AppCompatActivity with an empty attribute set. Views that finish their set-up in onFinishInflate
 * go through inflated, which calls that method by reflection. The tests cover cutting and clearing
 * a name, the password's error label and clear button, and how TwoLineText shortens and restores
 * its text as its measured width changes.
 */
package com.tencent.wemeet.sdk.account.view

import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InputViewsTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity and attribute
     * set.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet().build()

    /** The views below finish their set-up when a layout inflates them. */
    private fun <T : View> inflated(view: T) = view.also {
        // onFinishInflate is protected on View, so reflection is needed. The method is looked up
        // on View, and invoke still dispatches to the subclass override.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(it)
    }

    @Test
    fun nameIsCutAtItsLimitWithoutEmojiAndItsErrorShowsAsAToast() {
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        val view = inflated(NameWithTipsInputView(activity, attrs))
        val name = view.findViewById<EditText>(R.id.etName)
        // The escaped surrogate pair is removed and the rest is cut to 20 characters: "Alexandra"
        // (9) + " " (1) + "Catherine" (9) + " " (1) = 20.
        name.setText("Alexandra\uD83D\uDE00 Catherine Montgomery")
        assertEquals("Alexandra Catherine ", view.getName())

        name.requestFocus()
        // Calling the focus listener directly drives the clear button without real window focus.
        name.onFocusChangeListener.onFocusChange(name, true)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnClear).visibility)
        view.findViewById<View>(R.id.btnClear).performClick()
        assertEquals("", view.getName())

        view.setErrorText("This name is taken")
        // The error ends up in the latest dialog's tvContent, not in a label inside the view.
        assertEquals("This name is taken",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun passwordErrorShowsUnlessBlankAndTheClearButtonFollowsFocusWhileThereIsAPassword() {
        val view = inflated(PasswordInputView(activity, attrs))
        view.setErrorText("Too short")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvErrorInfo).visibility)
        // A whitespace-only error counts as blank. The label becomes INVISIBLE rather than GONE,
        // so it keeps its space in the layout.
        view.setErrorText("  ")
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.tvErrorInfo).visibility)

        val password = view.findViewById<EditText>(R.id.etPassword)
        val clear = view.findViewById<View>(R.id.btnClearPassword)
        password.onFocusChangeListener.onFocusChange(password, true)
        // Focus on an empty password keeps the clear button GONE. Setting "secret" puts the cursor
        // at its end (6), and only then does focus show the button.
        assertEquals(View.GONE, clear.visibility)
        view.password = "secret"
        assertEquals(6, password.selectionEnd)
        password.onFocusChangeListener.onFocusChange(password, true)
        assertEquals(View.VISIBLE, clear.visibility)
        password.onFocusChangeListener.onFocusChange(password, false)
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun twoLineTextCutsItsLineToTheWidth() {
        val view = TwoLineText(activity, attrs)
        val name = "A company with a very long name indeed"
        view.setFirstText(name)
        // An exact width of 12 px forces shortening. The result must be strictly shorter than the
        // name and, once a trailing ellipsis is trimmed, a prefix of it.
        view.measure(MeasureSpec.makeMeasureSpec(12, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertTrue(view.text.toString(), view.text.length < name.length && name.startsWith(view.text.trimEnd('…')))
    }

    @Test
    fun twoLineTextShowsItsWholeLineAgainWhenGivenTheRoom() {
        val view = TwoLineText(activity, attrs)
        val name = "A company with a very long name indeed"
        view.setFirstText(name)
        view.measure(MeasureSpec.makeMeasureSpec(12, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Re-measuring at 2000 px must bring back the whole name, so the view keeps the original
        // text and not only its shortened form.
        view.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(name, view.text.toString())
    }
}
