/*
 * Formats a numeric meeting code as it is typed. It groups digits with non-breaking spaces
 * (U+00A0) and narrows those separators with a scale span. A text watcher snapshots the text and
 * cursor before each change; afterwards it either reformats through applyFormat or, for deletions,
 * only reports the code. onKeyDown marks a backspace that lands on a separator, so the watcher
 * deletes the digit before it instead. formatCode picks the grouping from the digit count and also
 * rewrites step, which onKeyDown reads.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 会议码输入框
 */
@WemeetModule(name = "app")
class MeetingCodeEditText(ctx: Context, attrs: AttributeSet?) : androidx.appcompat.widget.AppCompatAutoCompleteTextView(ctx, attrs) {

    @WemeetModule(name = "app")
    companion object
    {
        const val TAG = "Log"
    }

    /**
     * Receives the digits only, with separators removed, plus whether their count equals
     * maxNumber; one edit can trigger several calls.
     */
    @WemeetModule(name = "app")
    interface InputListener {
        fun onCodeChanged(code: String, complete: Boolean)
    }
    // 输入状态监听器
    private lateinit var mInputListener: InputListener

    // 跳过格式化处理（出现退格键时候，应该跳过格式化）
    private var skipFormat: Boolean = false
    /**
     * Cursor position copied from cursorPos at each key press; used to restore the cursor after
     * the watcher rebuilds the text for a separator backspace.
     */
    private var cachedCursor: Int = 0

    private val typeface : Typeface?
    private var spacing: Float = 5.0f
    /**
     * Group size that onKeyDown uses to test whether the cursor sits right after a separator;
     * formatCode overwrites it with 3 or 4, so the XML value only holds until the first format.
     */
    private var step: Int = 3
    /**
     * Digit count that makes the code complete; setMaxNumber also caps the raw text at this value
     * plus 2, leaving room for two separators.
     */
    private var maxNumber: Int = 12

    /**
     * Cursor offset within the formatted text, snapshotted before each change, then shifted and
     * clamped by applyFormat.
     */
    private var cursorPos: Int = length()
    /**
     * Digit count, separators stripped, before the latest change; a count that drops marks a
     * deletion.
     */
    private var lastLength: Int = length()
    /**
     * Text as it was before the latest change; its length is compared with the new length to
     * decide whether the cursor moves forward.
     */
    private var cachedCode : CharSequence = meetingCode
    private var textSize: Float = 0.0f

    /**
     * Reads spacing, step and maxNumber from XML when attributes are given, keeping the field
     * defaults otherwise, then recycles the typed array.
     */
    init {
        if (attrs != null) {
            ctx.obtainStyledAttributes(attrs,R.styleable.MeetingCodeEditText).apply{
                spacing = getFloat(R.styleable.MeetingCodeEditText_wemeet_spacing, spacing)
                step = getInteger(R.styleable.MeetingCodeEditText_wemeet_step, step)
                maxNumber = getInteger(R.styleable.MeetingCodeEditText_wemeet_maxNum, maxNumber)
                recycle()
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
        typeface = getTypeface()
        // textWatcher 是为了实现会议码的格式化，实现手机号码的样式输入，3-4-4
        addTextChangedListener(object : TextWatcher {
            // Runs after every change, including those caused by setText inside this class; an
            // unchanged or growing digit count reformats and moves the cursor to the end, and
            // anything else is treated as a deletion.
            override fun afterTextChanged(editable: Editable) {
                // 仅在非 publish_release 构建中输出调试日志
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d(TAG, "$selectionStart $selectionEnd $lastLength ${editable.length}")
                }
                if (lastLength <= editable.toString().replace("\u00A0", "").length && !skipFormat) {
                    // 进行格式化
                    applyFormat()
                    setSelection(length())
                } else {
                    WeMeetLog.i(TAG, "delete ing...., should not format")
                    mInputListener.onCodeChanged(meetingCode.toString(), isComplete)
                    if (skipFormat) {
                        // The watcher detaches itself so the setText below does not re-enter this
                        // method, and reattaches once the cursor is placed.
                        val watcher : TextWatcher = this
                        removeTextChangedListener(watcher)
                        val meetingCode = meetingCode
                        if (meetingCode.isNotBlank() && meetingCode.isNotEmpty()) {
                            // Counts the digits left of the cursor to find the digit before the
                            // deleted separator: "123 456" whose separator was just removed is
                            // "123456" with the cursor at 3, so the index is 2, "3" is dropped and
                            // "12456" is reformatted to "124 56".
                            val digitIndex = getText().subSequence(0, selectionStart).stripSpaces().length - 1
                            val afterText = formatCode(meetingCode.removeRange(digitIndex, digitIndex + 1).toString())
                            WeMeetLog.i(TAG, " meetingCode $meetingCode, afterText $afterText ")
                            setText(afterText)// 处理删除
                            mInputListener.onCodeChanged(this@MeetingCodeEditText.meetingCode.toString(), isComplete)
                            // Restores the cursor saved at key-down only when it lies strictly
                            // inside the new text; 0, or a position at or past the end, sends it
                            // to the end.
                            if (cachedCursor < length() && cachedCursor > 0) {
                                setSelection(cachedCursor)
                            } else {
                                setSelection(length())
                            }
                            skipFormat = false
                            addTextChangedListener(watcher)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d(TAG, "run selectionStart $selectionStart selectionEnd $selectionEnd , s = $s , s.length = ${s.length} | start" +
                            " = $start | count = $count | after = $after")
                }
                // Snapshots cursor, text and digit count before the edit; afterTextChanged and
                // applyFormat compare against these.
                cursorPos = selectionStart
                cachedCode = s
                lastLength = s.toString().replace("\u00A0", "").length
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d(TAG, "selectionStart $selectionStart selectionEnd $selectionEnd s = $s | start =" +
                            " $start | before = $before | count = $count")
                }
            }
        })
        textSize = getTextSize()
    }

    /**
     * Formats on focus loss, before the base handling, so the field shows the grouped form even if
     * the last edit was a deletion that skipped formatting.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        WeMeetLog.i(TAG, "focused $focused")
        if (!focused) {
            // 失焦时，直接格式化
            applyFormat()
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    /**
     * Caps the formatted text at maxNumber plus 2 characters; with 12 digits that is 14, the
     * length of "1234 5678 9012".
     */
    fun setMaxNumber(maxNumber : Int) {
        this.maxNumber = maxNumber
        filters = arrayOf(InputFilter.LengthFilter(this.maxNumber + 2))
    }

    /**
     * Must be called before the first text change or focus loss, because those paths call the
     * listener unconditionally.
     */
    fun setInputListener(inputListener: InputListener) {
        mInputListener = inputListener
    }

    /**
     * Takes a color resource id and tints the current background with SRC_ATOP, using the API that
     * fits the running platform level; the background must be non-null.
     */
    fun setControlActivated(color: Int) {
        val myDrawable : Drawable = background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                myDrawable.colorFilter = BlendModeColorFilter(context.getColor(color), BlendMode.SRC_ATOP)
            } else {
                myDrawable.setColorFilter(context.getColor(color), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            myDrawable.setColorFilter(context.resources.getColor(color), PorterDuff.Mode.SRC_ATOP)
        }
        background = myDrawable
    }

    /**
     * Ignores a dropdown selection equal to the current text, so no change event reaches the
     * watcher.
     */
    override fun replaceText(text: CharSequence) {
        if (text.toString() == getText().toString()) {
            return
        }
        super.replaceText(text)
    }

    /**
     * A backspace arms skipFormat only if the code is non-empty, the cursor is past offset 1, the
     * character before it is a separator, and the cursor offset is a multiple of step + 1. With
     * step 3 that means offsets 4 and 8, as in "123 |456". When armed, cursorPos also steps back
     * one.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        WeMeetLog.i(TAG, "keyCode = $keyCode, event = ${event?.action}")
        // 如果按下了删除键，而且光标前的字符是空格，就跳过格式化
        skipFormat = if ( meetingCode.isNotEmpty() && keyCode == KeyEvent.KEYCODE_DEL &&
                selectionStart - 1 > 0 && getText().toString().substring(selectionStart-1, selectionStart) == "\u00A0") {
            (selectionStart % (step + 1) == 0).also { if (it) --cursorPos }

        } else {
            false
        }
        // Saved even when skipFormat is false; the watcher reads it only on the
        // separator-backspace path.
        cachedCursor = cursorPos
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        WeMeetLog.i(TAG, "keyCode = $keyCode, event = ${event?.action}")
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Returns false without calling the base class, so no key is consumed here before the input
     * method sees it.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?):Boolean {
        return false
    }

    /**
     * Reformats the current digits, applies separator spans and repositions the cursor. When
     * called from the watcher, its own setText re-enters the watcher, and the nested call returns
     * at the equality check because the text already matches.
     */
    private fun applyFormat() {

        if ("publish_release" != "publish_release") {
            WeMeetLog.d(TAG, "afterTextChanged format")
        }
        val after = meetingCode.toString()
        val code = formatCode(after)
        // Listeners get the digits before any cursor work, including when nothing needs
        // reformatting.
        mInputListener.onCodeChanged(after, isComplete)

        // An empty field clears a pending separator backspace.
        if (after.isEmpty()) skipFormat = false

        if (code == text.toString()) {
            return
        }

        val spannable = SpannableString(code)
        // spanPos 为格式化后文本中的位置，分隔符处缩放宽度
        var spanPos = 0
        // Steps once per digit while spanPos tracks the matching offset in the formatted text.
        // When the next character is a separator that is not the last character, that character
        // gets a ScaleXSpan and spanPos skips over it. A trailing separator, as in the 3-digit
        // result "123 ", stays unscaled.
        for ((index, _) in after.withIndex()) {
            if (spanPos + 1 < spannable.length && spannable[spanPos + 1] == '\u00A0') {
                val spanEnd = spanPos + 2
                if (spanEnd < spannable.length) {
                    // Separator width factor comes from spacing: the default 5.0 gives (5 + 1) /
                    // 10 = 0.6.
                    val span = ScaleXSpan((spacing + 1) / 10)
                    spanPos++
                    spannable.setSpan(span, spanPos, spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            spanPos++
        }
        // Separator-backspace case where the formatted text is exactly one character longer than
        // the current text and the cursor is collapsed and not at the end. The character before
        // the cursor is overwritten with a separator and the cursor moves back one, instead of
        // replacing the whole text.
        if (spannable.length - 1 == text.toString().length && selectionStart == selectionEnd &&
                text.toString().length > selectionStart && skipFormat) {
            val pos = selectionStart
            val stringBuffer = StringBuffer(text.toString())
            stringBuffer.setCharAt(selectionStart - 1, '\u00A0')
            super.setText(stringBuffer.toString(), TextView.BufferType.SPANNABLE)
            setSelection(pos - 1)
            cursorPos = pos - 1
        } else {
            setText(spannable, TextView.BufferType.SPANNABLE)

            if (skipFormat || isShrinking) {
                skipFormat = false
            } else {
                // On growth, moves the cursor by the number of characters added since the
                // snapshot; a 2-character snapshot and a 4-character result move it 2 forward.
                cursorPos += (text?.length ?: 0) - cachedCode.length
            }
            if (cursorPos > length()) {
                cursorPos = length()
            }
            if (cursorPos < 0) {
                cursorPos = 0
            }
            setSelection(cursorPos)
        }
    }

    /**
     * True when the text did not get longer than the pre-change snapshot.
     */
    private val isShrinking: Boolean
        get() = (text?.length ?: 0) <= cachedCode.length

    /**
     * Inserts U+00A0 separators by character count and sets step to 3 or 4 as a side effect.
     */
    private fun formatCode(s: String): String {
        return when {
            // Up to 10 digits: a separator after every third digit except the ninth, so 9 digits
            // give "123 456 789" and 10 give "123 456 7890"; 3 or 6 digits end with a separator.
            s.length in 0..10 -> {
                step = 3
                var index = 0
                var c = ""
                while (index < s.length) {
                    c += s[index]
                    if (index % step == step - 1 && (index + 1) != 9 && (index + 1) != 10) {
                        c += "\u00A0"
                    }
                    ++index
                }
                c
            }
            // Exactly 11 digits: 3-4-4, with separators inserted at 3 and then at 8 (8 counts the
            // first one), so "12345678901" becomes "123 4567 8901".
            s.length == 11 -> {
                val buf = StringBuilder(s)
                buf.insert(3, '\u00A0')
                buf.insert(8, '\u00A0')
                buf.toString()
            }
            else -> {
                // 12 or more digits: groups of four with no trailing separator, so "123456789012"
                // becomes "1234 5678 9012".
                step = 4
                var index = 0
                var c = ""
                while (index < s.length) {
                    c += s[index]
                    if (index % step == step - 1 && (index + 1) != s.length) {
                        c += "\u00A0"
                    }
                    ++index
                }
                c
            }
        }
    }

    /**
     * Field text with every U+00A0 separator removed; ordinary spaces are kept.
     */
    val meetingCode: CharSequence
        get() = text.toString().stripSpaces()

    private fun CharSequence.stripSpaces(): CharSequence = this.toString().replace("\u00A0", "")

    /**
     * True only at exactly maxNumber digits.
     */
    private val isComplete: Boolean
        get() = meetingCode.length == maxNumber

    /**
     * True once there are 9 or more digits, whatever maxNumber is.
     */
    val isLongEnough: Boolean
        get() = meetingCode.length >= 9

}
