/*
 * Shows a password dialog built from one inflated layout: a password field, a clear button, a
 * show/hide toggle, an error hint, a loading bar and positive and negative buttons. On each text
 * change the internal watcher reapplies the stored input pattern and shows or hides the two
 * right-side icons. It then passes the text to the single outside PasswordWatcher. Button handlers
 * wrap the caller's callbacks so that both icons are hidden after each click. Dismissing the
 * dialog empties the field with the internal watcher detached, so that reset triggers no icon
 * update and no outside callback.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.join.view

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.tencent.wemeet.ktextensions.setEnablePasswordLetter
import com.tencent.wemeet.ktextensions.setMeetingPasswordInputFilter
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog

@WemeetModule(name = "app")
class JoinPwdInputDialog(context: Context) :
    WmDialog(context) {
    /**
     * Only one outside watcher is kept, so a later addTextChangedListener call replaces the
     * earlier one.
     */
    private var outSideWatcher: PasswordWatcher? = null
    /**
     * Flipped on each click of the show button and passed to setPasswordVisible; dismiss does not
     * reset it.
     */
    private var showPassword = false
    private val view: View = View.inflate(context, R.layout.layout_password_input_dialog, null)

    /**
     * Set through setPasswordInputFilter and handed to setMeetingPasswordInputFilter on every text
     * change.
     */
    private var inputPattern = ""

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Uses the field's editableText rather than s after the filter is reapplied. Both icons
        // are visible only while that text is non-empty, so typing "1" shows them and deleting it
        // hides them.
        override fun afterTextChanged(s: Editable?) {
            var text = s
            findViewById<EditText>(R.id.etPassword)?.apply {
                // Reapplied on every edit, so a pattern set after the dialog opens takes effect at
                // the next change.
                setMeetingPasswordInputFilter(inputPattern)
                text = editableText
            }
            findViewById<ImageView>(R.id.btnClearPassword).visibility =
                if (text != null && text!!.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.btnShowPassword).visibility =
                if (text != null && text!!.isNotEmpty()) View.VISIBLE else View.GONE

            // Runs after the icons are updated, so the outside watcher sees the same text that
            // decided their visibility.
            outSideWatcher?.apply {
                onPasswordChanged(text)
            }
        }
    }

    init {
        window?.run {
            // Asks for the soft keyboard to stay visible while the dialog shows.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        setContentView(view)
        findViewById<ImageView>(R.id.btnShowPassword).setOnClickListener {
            showPassword = !showPassword
            setPasswordVisible(showPassword)
        }
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)

        // With non-empty text, the clear button follows focus: it is visible when focused and gone
        // when not. With empty text, focus changes leave its visibility alone, and the show button
        // is never touched here.
        findViewById<EditText>(R.id.etPassword).onFocusChangeListener =
            View.OnFocusChangeListener { it, b ->
                with(findViewById<EditText>(R.id.etPassword).text) {
                    if (length > 0) {
                        findViewById<ImageView>(R.id.btnClearPassword).visibility =
                            if (b) View.VISIBLE else View.GONE


                    }

                }
            }

        // setText("") already fires the watcher, which hides both icons and notifies the outside
        // watcher with empty text. clearRightIcon then hides the icons again.
        findViewById<ImageView>(R.id.btnClearPassword).setOnClickListener {
            findViewById<EditText>(R.id.etPassword).setText("")
            clearRightIcon()
        }

    }

    /**
     * Detaching the watcher around the clear keeps the reset from reaching the outside watcher or
     * changing icons.
     */
    private fun resetEditPasswordText() {
        findViewById<EditText>(R.id.etPassword).run {
            removeTextChangedListener(textWatcher)
            setText("")
            addTextChangedListener(textWatcher)
        }


    }


    /**
     * The text is always set. A null title leaves visibility unchanged, an empty one hides the
     * view and a non-empty one shows it.
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).visibility =
                if (title.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Read fresh from the field on each access, so after dismiss it returns an empty string.
     */
    val password: String
        get() {
            return findViewById<EditText>(R.id.etPassword).text.toString()
        }

    fun passwordRequestFocus() = findViewById<EditText>(R.id.etPassword).requestFocus()

    fun addTextChangedListener(watcher: PasswordWatcher) {
        this.outSideWatcher = watcher
    }

    /**
     * The caller's callback runs first if it is non-null, then both icons are hidden. The dismiss
     * flag goes to WmDialog unchanged.
     */
    override fun positiveBtn(
        text: String,
        dismiss: Boolean,
        b: ((dialogInterface: DialogInterface, i: Int) -> Unit)?
    ): WmDialog {


        return super.positiveBtn(text, dismiss) { dialogInterface: DialogInterface, i: Int ->
            b?.invoke(dialogInterface, i)
            clearRightIcon()
        }
    }

    /**
     * Same wrapping as positiveBtn: the caller's callback runs first, then the icons are hidden.
     */
    override fun negativeBtn(
        text: String,
        dismiss: Boolean,
        b: ((dialogInterface: DialogInterface, i: Int) -> Unit)?
    ): WmDialog {

        return super.negativeBtn(text, dismiss) { dialogInterface: DialogInterface, i: Int ->
            b?.invoke(dialogInterface, i)
            clearRightIcon()
        }

    }

    /**
     * Saves the selection before swapping the transformation method and restores it afterwards.
     * For example, a cursor at 3 in "123456" stays at 3 after toggling.
     */
    private fun setPasswordVisible(show: Boolean) {
        val oldSelectionStart = findViewById<EditText>(R.id.etPassword).selectionStart
        val oldSelectionEnd = findViewById<EditText>(R.id.etPassword).selectionEnd
        if (show) {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.input_icon_clear_code_normal)
        } else {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.input_icon_code_normal)
        }

        findViewById<EditText>(R.id.etPassword).setSelection(
            oldSelectionStart,
            oldSelectionEnd
        )
    }

    /**
     * Hides both icons whatever the text is. A later edit or focus change can show them again.
     */
    private fun clearRightIcon() {
        findViewById<ImageView>(R.id.btnShowPassword).visibility = View.GONE
        findViewById<ImageView>(R.id.btnClearPassword).visibility = View.GONE


    }


    interface PasswordWatcher {

        fun onPasswordChanged(text: Editable?)
    }

    fun setHint(string: String) {
        findViewById<EditText>(R.id.etPassword).hint = string
    }

    fun setErrorHint(string: String) {
        findViewById<TextView>(R.id.tvErrorHint).text = string
    }

    fun setErrorHintVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.tvErrorHint).visibility =
            if (visible) View.VISIBLE else View.GONE
    }


    fun negativeBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_negative).isEnabled = enable
    }

    fun positiveBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_positive).isEnabled = enable
    }

    fun setLoading(visible: Boolean) {
        findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Applies the letter setting and always switches the field to masked display.
     */
    fun setSupportLetter(enableLetter: Boolean) {
        findViewById<EditText>(R.id.etPassword)?.run {
            setEnablePasswordLetter(enableLetter)
            transformationMethod =
                PasswordTransformationMethod.getInstance()

        }
    }

    /**
     * Only stores the pattern; it is applied on the next text change.
     */
    fun setPasswordInputFilter(pattern: String) {
        this.inputPattern = pattern
    }

    /**
     * Dismisses first, then silently empties the field, so the next showing starts blank.
     */
    override fun dismiss() {
        super.dismiss()
        resetEditPasswordText()
    }
}
