/*
 * Shows a non-cancelable modal dialog that collects a nickname, a password and three switch states
 * (camera, mic and speaker) from one layout. The init block inflates the layout and wires the
 * password field so that its clear and show/hide icons follow its text and focus. Callers then
 * configure the dialog through the setters and read the results through the nickname, password and
 * switch getters. show waits until the activity window is attached before displaying and raising
 * the keyboard, and dismiss does nothing while the activity is finishing. The showPassword flag is
 * shared by the toggle click handler and setPasswordVisible.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.setEnablePasswordLetter
import com.tencent.wemeet.ktextensions.setMeetingPasswordInputFilter
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.postWhenWindowAttached
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.switch_.WmSwitchView
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.view.TextLengthLimiter

@WemeetModule(name = "app")
class InMeetingInputParamsDialog(context: Context) : Dialog(context) {
    /**
     * The host activity is required because show waits on its window, and dismiss checks whether
     * it is finishing and hides its keyboard.
     */
    private val mActivity: Activity

    init {
        // A context that asActivity cannot resolve fails construction here with
        // IllegalArgumentException, before any view is created.
        mActivity = context.asActivity() ?: throw IllegalArgumentException("context must be a activity for dialog!")
        // This must come before setContentView, because Android rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // ADJUST_RESIZE shrinks the window above the keyboard, and STATE_HIDDEN keeps the
            // keyboard closed at creation, since show opens it explicitly.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }

        // This calls the override below, which also limits the nickname length; every findViewById
        // after this point depends on this layout.
        setContentView(R.layout.in_meeting_input_dialog)
        // Back presses and outside touches do not close the dialog, so closing relies on the
        // listeners that callers pass to the two buttons.
        setCancelable(false)

        findViewById<ImageView>(R.id.btnShowPassword)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The shared flag is flipped first, so setPasswordVisible receives the new state.
                showPassword = !showPassword
                setPasswordVisible(showPassword)
            }
        })

        findViewById<EditText>(R.id.etPassword)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(result: Editable?) {
                // Both icons are shown only while the field has text; for example, deleting the
                // last character hides both.
                findViewById<ImageView>(R.id.btnClearPassword)?.visibility = if (result != null && result.isNotEmpty()) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.btnShowPassword)?.visibility = if (result != null && result.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        findViewById<EditText>(R.id.etPassword)!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                findViewById<EditText>(R.id.etPassword)!!.let {
                    // Focus decides the clear icon only when there is text; an empty field keeps
                    // the icon hidden by afterTextChanged. Focus changes never touch the show
                    // icon.
                    if (it.text.isNotEmpty()) {
                        findViewById<ImageView>(R.id.btnClearPassword)?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.btnClearPassword)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<EditText>(R.id.etPassword)!!.let {
                    // Setting empty text already fires afterTextChanged, which hides both icons;
                    // clearRightIcon then sets the same result directly.
                    it.setText("")
                }
                clearRightIcon()
            }
        })

        // The password field takes focus at creation, and show later opens the keyboard on this
        // same field.
        findViewById<EditText>(R.id.etPassword)!!.requestFocus()
    }

    override fun setContentView(layoutResID: Int) {
        // The base class inflates the layout first, so the nickname field exists before its
        // maximum length is read from resources.
        super.setContentView(layoutResID)
        findViewById<EditText>(R.id.etNickname)!!.let {
            TextLengthLimiter(it).setMaxLengthRes(R.integer.meeting_nickname_max_length, true)
        }
    }

    /**
     * Defaults to 2, the value that hides the password field, but the init block does not apply
     * it. Only setInputParamsType(2) hides the field, and other values leave its visibility
     * unchanged.
     */
    private var mInputParamsType = 2

    fun setInputParamsType(type: Int) {
        mInputParamsType = type
        if (mInputParamsType == 2) {
            findViewById<EditText>(R.id.etPassword)!!.visibility = View.GONE
        }
    }


    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle)!!.text = title
    }

    /**
     * Read live from the field on every access; it is empty if nothing was typed.
     */
    val nickname: String get() = findViewById<EditText>(R.id.etNickname)!!.text.toString()

    fun setNickname(text: String) {
        findViewById<EditText>(R.id.etNickname)!!.let { et ->
            et.setText(text)
            et.setSelection(et.text.length)
        }
    }

    /**
     * Returns the field's text whether or not the field is currently visible.
     */
    val password: String get() = findViewById<EditText>(R.id.etPassword)!!.text.toString()

    fun setAllSwitchVisible(visible: Boolean) {
        // Hides or shows the group that holds the three switches as one unit; the switch getters
        // still read their states.
        findViewById<ConstraintLayout>(R.id.cbGroup)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Read from the switch view on each access, so it reflects the user's latest toggle.
     */
    val cameraSwitch: Boolean get() =
        findViewById<WmSwitchView>(R.id.meeting_camera)!!.isChecked()

    fun setCameraSwitch(checked: Boolean) {
        findViewById<WmSwitchView>(R.id.meeting_camera)!!.let {
            it.withChecked(checked)
        }
    }

    fun setCameraTitle(title: String) {
        findViewById<WmSwitchView>(R.id.meeting_camera)!!.let {
            it.withTitle(title)
        }
    }

    val micSwitch: Boolean get() =
        findViewById<WmSwitchView>(R.id.meeting_mic)!!.isChecked()

    fun setMicSwitch(checked: Boolean) {
        findViewById<WmSwitchView>(R.id.meeting_mic)!!.let {
            it.withChecked(checked)
        }
    }

    fun setMicTitle(title: String) {
        findViewById<WmSwitchView>(R.id.meeting_mic)!!.let {
            it.withTitle(title)
        }
    }

    val speakerSwitch: Boolean get() =
        findViewById<WmSwitchView>(R.id.meeting_speaker)!!.isChecked()

    fun setSpeakerSwitch(checked: Boolean) {
        findViewById<WmSwitchView>(R.id.meeting_speaker)!!.let {
            it.withChecked(checked)
        }
    }

    fun setSpeakerTitle(title: String) {
        findViewById<WmSwitchView>(R.id.meeting_speaker)!!.let {
            it.withTitle(title)
        }
    }

    /**
     * The dialog is non-cancelable, so the listener passed here must decide whether to dismiss it.
     */
    fun setPositiveButton(textResId: Int, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.btnPositive)!!.setText(textResId)
        findViewById<TextView>(R.id.btnPositive)!!.setOnClickListener(listener)
    }

    fun setNegativeButton(textResId: Int, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.btnNegative)!!.setText(textResId)
        findViewById<TextView>(R.id.btnNegative)!!.setOnClickListener(listener)
    }

    /**
     * Callers can combine this with addNicknameWatcher or addPasswordWatcher to enable the button
     * only for valid input.
     */
    fun enablePositiveButton(enable: Boolean) {
        findViewById<TextView>(R.id.btnPositive)!!.let {
            it.isEnabled = enable
        }
    }

    fun addNicknameWatcher(watcher: TextWatcher) {
        findViewById<EditText>(R.id.etNickname)!!.addTextChangedListener(watcher)
    }

    fun addPasswordWatcher(watcher: TextWatcher) {
        findViewById<EditText>(R.id.etPassword)!!.addTextChangedListener(watcher)
    }

    fun setSupportLetter(enableLetter: Boolean) {
        val editText = findViewById<EditText>(R.id.etPassword)
        // The letter setting is applied first, and the field is then set to masked display.
        editText?.setEnablePasswordLetter(enableLetter)
        editText?.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun setPasswordInputFilter(pattern: String) {
        findViewById<EditText>(R.id.etPassword)!!.setMeetingPasswordInputFilter(pattern)
    }

    fun setJoinMeetingParamsTitle(title: String) {
        findViewById<TextView>(R.id.tvJoinMeetingParamsTitle)?.text = title
    }

    /**
     * Logs and then defers display; nothing is shown until the activity window is attached.
     */
    override fun show() {
        WeMeetLog.i("Log", "show inputParamsDialog")
        // Show only once the activity's window is attached
        mActivity.postWhenWindowAttached {
            WeMeetLog.i("Log", "onWindowAttached!")

            super.show()
            // Clearing these flags lets the dialog window take focus and work with the input
            // method, so the keyboard can appear.
            window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )

            findViewById<EditText>(R.id.etPassword)!!.run {
                // Posting to the field's queue delays the keyboard until after the first layout;
                // the isShowing check skips it if the dialog was dismissed in the meantime.
                post {
                    if (isShowing) {
                        KeyboardUtil.showSoftInput(this@InMeetingInputParamsDialog.findViewById<EditText>(R.id.etPassword)!!)
                    }
                }
            }
        }
    }

    private fun clearRightIcon() {
        findViewById<ImageView>(R.id.btnShowPassword)?.visibility = View.GONE
        findViewById<ImageView>(R.id.btnClearPassword)?.visibility = View.GONE
    }

    private var showPassword = false

    private fun setPasswordVisible(show: Boolean) {
        // The selection is saved because changing transformationMethod resets the cursor; it is
        // restored after the switch.
        val selectionStart = findViewById<EditText>(R.id.etPassword)!!.selectionStart
        val selectionEnd = findViewById<EditText>(R.id.etPassword)!!.selectionEnd
        if (show) {
            // HideReturnsTransformationMethod shows the plain characters, and the icon changes to
            // the other drawable to mark the state.
            findViewById<EditText>(R.id.etPassword)!!.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword)
                ?.setImageResource(R.drawable.input_icon_clear_code_normal)
        } else {
            findViewById<EditText>(R.id.etPassword)!!.transformationMethod =
                PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword)
                ?.setImageResource(R.drawable.input_icon_code_normal)
        }
        findViewById<EditText>(R.id.etPassword)!!.setSelection(selectionStart, selectionEnd)
    }

    override fun dismiss() {
        // While the activity is finishing, this returns without dismissing or touching the
        // keyboard.
        if (mActivity.isFinishing) {
            return
        }

        super.dismiss()
        // The keyboard is hidden only after the dialog closes, and only if it is visible.
        if (KeyboardUtil.isSoftInputVisible(mActivity)) {
            KeyboardUtil.hideSoftInput(mActivity)
        }
    }
}
