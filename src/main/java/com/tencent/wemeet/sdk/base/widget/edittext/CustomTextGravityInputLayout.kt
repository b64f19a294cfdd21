/*
 * Puts one borderless EditText, centered, inside a FrameLayout and switches its text gravity
 * between two values depending on whether it holds any text. Both gravities can come from XML
 * attributes. The layout listens to its own EditText, so every text change re-applies the matching
 * gravity. A click anywhere on the layout focuses the EditText and asks the input method manager
 * to toggle the soft keyboard.
 */
package com.tencent.wemeet.sdk.base.widget.edittext

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CustomTextGravityInputLayout @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributes, defStyle), TextWatcher {
    /**
     * Created in init and never replaced, so reading it or the text property is valid as soon as
     * construction finishes.
     */
    lateinit var editText: EditText
        private set
    /**
     * Defaults to START when the text is empty and END otherwise; the styled attributes read in
     * init can replace both.
     */
    private var emptyGravity = Gravity.START
    private var gravity = Gravity.END

    var text: Editable
        set(value) {
            editText.text = value
        }
        get() {
            return editText.text
        }

    init {
        setOnClickListener {
            if (Build.VERSION.SDK_INT >= 21) {
                // This property only exists from API 21, so older devices skip it.
                editText.showSoftInputOnFocus = true
            }
            editText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        init(attributes)
    }

    private fun init(set: AttributeSet?) {
        set?.let { attributeSet ->
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextGravityInputLayout)
            emptyGravity = array.getInt(R.styleable.CustomTextGravityInputLayout_wemeet_textEmptyGravity, emptyGravity)
            gravity = array.getInt(R.styleable.CustomTextGravityInputLayout_wemeet_textGravity, gravity)
            array.recycle()
        }

        // The same AttributeSet goes to the inner EditText, so XML text attributes such as initial
        // text reach it, and that initial text picks the first gravity.
        editText = EditText(context, set)
        editText.setBackgroundColor(0)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        // Applied before the watcher is added, so the starting text also gets the right gravity.
        applyGravity(editText, editText.text.isNullOrEmpty())
        editText.addTextChangedListener(this)
        // The EditText has layout params only after addView, so the gravity cast on the next line
        // must stay after it.
        this.addView(editText)
        (editText.layoutParams as LayoutParams).gravity = Gravity.CENTER
    }

    private fun applyGravity(editText: EditText, isEmpty: Boolean) {
        editText.gravity = when (isEmpty) {
            true -> emptyGravity
            false -> gravity
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // s is the whole new text, so gravity flips exactly when the field goes from empty to
        // non-empty or back.
        applyGravity(editText, s.isNullOrEmpty())
    }
}
