/*
 * An edit text that can show a masked form of a number while keeping the real number in rawNumber.
 * setNumbers loads both forms. While the two differ, a typed addition replaces the masked text
 * with only the characters past its length, and a delete key clears everything. Once they match,
 * each edit simply copies the trimmed text into rawNumber.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class HideNumberEditText(ctx: Context, attrs: AttributeSet) : AppCompatEditText(ctx, attrs) {

    /**
     * This flag is set around programmatic setText calls, so the watcher's next pass does not
     * treat that text as user input.
     */
    private var suppressWatcher: Boolean = false
    private var ignoreCount: Int = 0

    private var displayNumber: String = ""
    var rawNumber: String = ""
        private set

    fun setNumbers(showNumber: String, rawNumber: String) {
        suppressWatcher = true
        displayNumber = showNumber
        this.rawNumber = rawNumber
        ignoreCount = 2
        // setText runs afterTextChanged synchronously. With suppressWatcher set, that pass keeps
        // rawNumber and stores the trimmed showNumber as displayNumber.
        setText(showNumber)
        val t = text
        t?.let {
            setSelection(it.length)
        }
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                -- ignoreCount

                val str = s.toString()
                var st = 0
                // Trims characters at or below a space from both ends. st moves forward to the
                // first non-blank, then en moves back. "  12 " gives st 2, en 3 and "12"; an
                // all-blank string gives an empty result.
                var en = str.length - 1
                var gotNonBlank = false
                while (st <= en) {
                    val c = str[if (!gotNonBlank) st else en]
                    val isBlank = c.toInt() <= ' '.toInt()
                    if (!gotNonBlank) {
                        if (!isBlank) {
                            gotNonBlank = true
                        } else {
                            ++ st
                        }
                    } else {
                        if (!isBlank) {
                            break
                        }
                        -- en
                    }
                }
                val newStr = str.subSequence(st, en + 1).toString();

                val displayNumLen = displayNumber.length
                if (displayNumLen > 0 && rawNumber.isNotEmpty()) {
                    if (displayNumber != rawNumber) {
                        if (!suppressWatcher && newStr.isNotEmpty()) {
                            // Keeps only what was typed past the masked text: a display of
                            // "12****78" with a 9 typed at the end leaves "9".
                            val newRawNumber = newStr.drop(displayNumLen)
                            suppressWatcher = true
                            // This setText re-enters afterTextChanged with suppressWatcher set.
                            // There, "9" becomes both rawNumber and displayNumber, which ends the
                            // masked state before this return.
                            setText(newRawNumber)
                            setSelection(newRawNumber.length)
                            return
                        }
                    }
                }

                // rawNumber is replaced only when the text actually differs, so the re-entry from
                // setNumbers leaves the supplied raw number intact.
                if (displayNumber != newStr) {
                    rawNumber = newStr
                }
                displayNumber = newStr

                suppressWatcher = false
            }

            override fun beforeTextChanged(s: CharSequence, st: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, st: Int, before: Int, count: Int) {}
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the number is masked, one delete clears the whole field, and the watcher then sets
        // both numbers to empty.
        if (keyCode == KeyEvent.KEYCODE_DEL && displayNumber != rawNumber) {
            setText(null)
        }
        return super.onKeyDown(keyCode, event)
    }
}
