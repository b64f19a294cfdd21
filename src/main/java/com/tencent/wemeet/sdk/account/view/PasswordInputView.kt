/*
 * A compound password field that inflates its own layout and exposes setters for the text, hint,
 * title, error message, forgotten-password link and clear button, so a parent view can drive it
 * without reaching into its children. Listeners for the clear button, the forgotten-password link
 * and text changes are passed straight to those children, so the parent receives their clicks and
 * can tell them apart by view id. Focus changes on the input toggle the clear button only while
 * text is present.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class PasswordInputView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_password_input, this)
    }

    /**
     * Reads and writes the input's text directly, and setting it fires any text watchers added
     * through addPasswordTextWatcher.
     */
    var password: String
        get() = findViewById<EditText>(R.id.etPassword).text.toString()
        set(value) {
            findViewById<EditText>(R.id.etPassword).setText(value)
            // Moves the cursor after the last character; for example, after setting "abc" the
            // selection index is 3.
            findViewById<EditText>(R.id.etPassword).setSelection(findViewById<EditText>(R.id.etPassword).text.length)
        }

    fun setPasswordHint(hint: String) {
        findViewById<EditText>(R.id.etPassword).hint = hint
    }

    fun setPasswordTitle(title: String) {
        findViewById<TextView>(R.id.tvPasswordTitle).text = title
    }

    fun setForgetText(text:String){
        findViewById<TextView>(R.id.tvGuideToForgetPassword).text = text
    }

    /**
     * Blank text such as " " counts as no error, so the underline returns to normal and the
     * message is emptied.
     */
    fun setErrorText(text: String) {
        if (text.isNotBlank()) {
            findViewById<EditText>(R.id.etPassword).setBackgroundResource(R.drawable.bg_underline_error)
            findViewById<TextView>(R.id.tvErrorInfo).text = text
            findViewById<TextView>(R.id.tvErrorInfo).visibility = VISIBLE
        } else {
            findViewById<EditText>(R.id.etPassword).setBackgroundResource(R.drawable.bg_underline)
            findViewById<TextView>(R.id.tvErrorInfo).text = ""
            // INVISIBLE rather than GONE keeps the message's space reserved, so showing an error
            // does not shift the layout.
            findViewById<TextView>(R.id.tvErrorInfo).visibility = INVISIBLE
        }
    }

    fun setClearButtonVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClearPassword).visibility = if (visible) VISIBLE else GONE
    }

    fun setForgetTextVisibility(visible: Boolean){
        findViewById<TextView>(R.id.tvGuideToForgetPassword).visibility = if (visible) VISIBLE else GONE
    }

    fun setOnClearBtnClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.btnClearPassword).setOnClickListener(listener)
    }

    fun setOnForgetBtnClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.tvGuideToForgetPassword).setOnClickListener(listener)
    }

    fun addPasswordTextWatcher(textWatcher: TextWatcher) {
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // While the password is non-empty, the clear button follows the input focus
        findViewById<EditText>(R.id.etPassword).onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // With empty text the visibility is left untouched, so only
                // setClearButtonVisibility decides it.
                if (findViewById<EditText>(R.id.etPassword).text.isNotEmpty()) {
                    findViewById<ImageView>(R.id.btnClearPassword).visibility = if (hasFocus) VISIBLE else GONE
                }
            }

        }
    }

}
