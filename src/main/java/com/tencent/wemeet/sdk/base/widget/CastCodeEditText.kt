/*
 * Text field for entering a cast code that regroups the input as the user types. A TextWatcher
 * strips separators, caps the code at maxLength characters, inserts a separator after every
 * groupSize characters and upper-cases the result, then writes it back and moves the cursor.
 * onTextChanged sets suppressWatcher to decide whether an edit inside the text skips that rewrite.
 * beforeTextChanged records changeEnd so the cursor can be restored. Each change reports the
 * stripped code, and whether it is full, to the InputListener.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.Locale

@WemeetModule(name = "app")
class CastCodeEditText : AppCompatAutoCompleteTextView {

    @JvmOverloads
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle) : super(ctx, attrs, defStyleAttr) {
        attrs?.let {
            val typedArray = ctx.obtainStyledAttributes(it, R.styleable.CastCodeEditText)
            typedArray.recycle()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05F
        }

        originalTypeface = typeface

        // Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for
        // each edit; they share changeEnd, suppressWatcher and formattedText.
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

                // Debug logging, never reached in the publish_release build
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "${selectionStart} ${selectionEnd} ${this@CastCodeEditText.textLength} ${editable.length}")
                }

                // Reports before formatting, with separators removed. mInputListener is lateinit,
                // so setInputListener must be called before the first text change.
                mInputListener.onCodeChanged(castCode.toString(), this@CastCodeEditText.isFull())

                val s = editable.toString()
                // An emptied field clears suppressWatcher so the next typed character is formatted
                // again.
                if (s.isEmpty()) {
                    this@CastCodeEditText.suppressWatcher = false
                    return
                }

                // A cursor at the very start, or at maxLength + 5 (20 with the default of 15),
                // also re-enables the rewrite below.
                if (selectionStart == 0 || selectionStart == maxLength + 5) {
                    this@CastCodeEditText.suppressWatcher = false
                }

                val formatted = formatCode(s)
                this@CastCodeEditText.formattedText = formatted
                // setText re-enters this watcher; on that pass formatCode returns its input
                // unchanged, so no further setText follows and the cursor goes to the end.
                if (formatted != s && !this@CastCodeEditText.suppressWatcher) {
                    setText(formatted)
                    setSelection(formatted.length)
                }

                if (this@CastCodeEditText.suppressWatcher) {
                    // For an edit kept as typed, the cursor returns to changeEnd instead of
                    // jumping to the end of the field.
                    setSelection(changeEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                // Debug logging, never reached in the publish_release build
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "run selectionStart $selectionStart selectionEnd $selectionEnd , s = $s , s.length = ${s.length} | start = $start | count = $count | after = $after")
                }

                // Records where the inserted text ends: typing one character at index 4 gives 5.
                changeEnd = start + after
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips edits that insert at position 0, such as setText replacing the whole text.
                if (!(start == 0 && count > 0)) {
                    val sourceText = this@CastCodeEditText.text.toString()
                    if (!TextUtils.isEmpty(sourceText) && !TextUtils.isEmpty(formattedText)) {
                        val str = formatCode(sourceText)
                        // An edit stays unformatted when reformatting would not lengthen the text
                        // beyond the last formatted value and the stripped code fits maxLength.
                        // Deleting a character in the middle therefore keeps the user's spacing
                        // and cursor, while typing at the end triggers a rewrite.
                        lastChangeStart = if (str.length <= formattedText!!.length && stripSpaces(sourceText).length <= maxLength) {
                            suppressWatcher = true
                            start
                        } else {
                            suppressWatcher = false
                            str.length
                        }
                    }
                }
            }
        })
        this.defaultTextSize = this.textSize
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        WeMeetLog.i("Log", "focused $focused")
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun replaceText(text: CharSequence) {
        // AutoCompleteTextView calls this when a suggestion is picked; identical text returns
        // early so the watcher does not run again.
        if (text.toString() == this.text.toString()) {
            return
        }
        super.replaceText(text)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false without calling super leaves every pre-IME key, such as back, to normal
        // dispatch.
        return false
    }

    private var lastChangeStart: Int = 0
    private var changeEnd: Int = 0
    private var suppressWatcher: Boolean = false
    private var formattedText: String? = null
    private var groupSize = 3
    private var maxLength = 15
    private val originalTypeface: Typeface?

    private fun formatCode(s: String): String {
        // For example, "abcdefg" becomes "ABC DEF G", and "abcdef" becomes "ABC DEF", because no
        // separator follows the last character.
        var source = s
        groupSize = 3
        source = source.replace(SPACE.toString(), "")
        // Characters past maxLength are dropped, so a full code is 15 characters, or 19 with its
        // four separators.
        if (source.length > maxLength) {
            source = source.substring(0, maxLength)
        }

        var sb = StringBuilder()
        for (i in 1..source.length) {
            if (i % groupSize == 0 && i != source.length) {
                sb.append(source[i - 1].toString() + SPACE)
            } else {
                sb.append(source[i - 1])
            }
        }

        return sb.toString().toUpperCase(Locale.ROOT)
    }

    private var defaultTextSize: Float = 0f

    /**
     * 获取去除分隔空格后的输入码
     */
    val castCode: CharSequence
        get() = stripSpaces(this@CastCodeEditText.text.toString())

    private fun stripSpaces(sequence: CharSequence): CharSequence {
        return sequence.toString().replace(SPACE.toString(), "")
    }

    private var textLength = this.length()

    /**
     * Counts the stripped length, so separators never count toward a full code.
     */
    private fun isFull(): Boolean {
        return castCode.length == maxLength
    }

    fun setInputListener(inputListener: InputListener) {
        mInputListener = inputListener
    }

    @WemeetModule(name = "app")
    interface InputListener {
        fun onCodeChanged(code: String?, completed: Boolean)
    }

    private lateinit var mInputListener: InputListener

    @WemeetModule(name = "app")
    companion object {
        /**
         * The separator is a non-breaking space (U+00A0), so ordinary spaces typed by the user are
         * neither removed nor regrouped by formatCode.
         */
        private const val SPACE = '\u00A0'
    }
}
