/*
 * Tests the join password dialog on its own. A test watcher records each password change, and the
 * dialog's digit-only filter and six-character limit decide what typing produces. The positive
 * button's callback reads the final password. The application is registered and a host activity is
 * built before the dialog is constructed, and the watcher, filter and button are all set before
 * show().
 */
package com.tencent.wemeet.sdk.meeting.premeeting.join

import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JoinPwdInputDialogTest {

    @Test
    fun typedPasswordKeepsTheCodesRuleAndReachesTheWatcherAndTheJoinButton() {
        // Done first, so the dialog is constructed with an application already registered.
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        val dialog = JoinPwdInputDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        val seen = ArrayList<String>()
        var joined = ""
        dialog.addTextChangedListener(object : JoinPwdInputDialog.PasswordWatcher {
            override fun onPasswordChanged(text: Editable?) { seen += text.toString() }
        })
        dialog.setPasswordInputFilter("[0-9]*")
        dialog.positiveBtn("Join", false) { _, _ -> joined = dialog.password }
        dialog.show()
        val input = dialog.findViewById<EditText>(R.id.etPassword)
        val clear = dialog.findViewById<View>(R.id.btnClearPassword)

        input.append("1")
        input.append("a") // not a digit: refused
        input.append("2345678") // at most six characters
        // Trace: "1" is kept and "a" is refused. Of "2345678", only "23456" fits in the remaining
        // five places, which gives 123456.
        assertEquals("123456", dialog.password)
        assertEquals(View.VISIBLE, clear.visibility)
        // The watcher saw the filtered text, not what was typed.
        assertEquals("123456", seen.last())

        // Joining hides the clear button, which was visible while the box held text.
        dialog.findViewById<TextView>(R.id.btn_positive).performClick()
        assertEquals("123456", joined)
        assertEquals(View.GONE, clear.visibility)

        // Emptying the box still reaches the watcher, as an empty string, and the show-password
        // button is gone.
        input.setText("")
        assertEquals("", seen.last())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnShowPassword).visibility)
    }
}
