/*
 * Labelled name input. The constructor inflates view_name_with_tips, the setters fill the title,
 * hint, text and tips, and getName and addTextWatcher expose the EditText. onFinishInflate caps
 * the name length and wires a clear button whose visibility follows focus. Errors are shown as a
 * short toast rather than inline.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.view.TextLengthLimiter

@WemeetModule(name = "app")
class NameWithTipsInputView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    View.OnClickListener {

    init {
        inflate(context, R.layout.view_name_with_tips, this)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvNameTitle).text = title
    }

    fun setHint(hint: String) {
        findViewById<EditText>(R.id.etName).hint = hint
    }

    fun setText(text: String) {
        findViewById<EditText>(R.id.etName).setText(text)
    }

    /**
     * Tips become visible here, and nothing in this view hides them again.
     */
    fun setTips(tips: String) {
        findViewById<TextView>(R.id.tvSetNameTips).text = tips
        findViewById<TextView>(R.id.tvSetNameTips).visibility = View.VISIBLE
    }

    fun setClearBtnVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClear).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setErrorText(text: String) {
        Toast2.make(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.btnClear).setOnClickListener(this)
        findViewById<EditText>(R.id.etName).apply {
            // The maximum length comes from the profile_nickname_max_length integer resource, so
            // it can differ per resource configuration.
            TextLengthLimiter(this).setMaxLengthRes(R.integer.profile_nickname_max_length, true)
            // 输入框获取焦点时，显示右侧的清除按钮
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (text.length > 0) {
                    // Runs only when the field has text, so with empty text the button keeps its
                    // previous visibility; typing alone never changes it.
                    this@NameWithTipsInputView.findViewById<ImageView>(R.id.btnClear).visibility =
                        if (hasFocus) View.VISIBLE else View.GONE
                }
            }
        }
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnClear -> {
                // Clearing empties the field and fires any added watchers, but leaves the clear
                // button's visibility unchanged.
                findViewById<EditText>(R.id.etName).setText("")
            }
        }
    }

    fun getName(): String {
        // Returns the raw text, untrimmed, or an empty string when nothing was typed.
        return findViewById<EditText>(R.id.etName).text.toString()
    }

    fun addTextWatcher(listener: TextWatcher) {
        findViewById<EditText>(R.id.etName).addTextChangedListener(listener)
    }
}
