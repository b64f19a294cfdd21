/*
 * Extension functions on EditText: a reflection tweak to the cursor drawable for one manufacturer,
 * a password filter that caps length and rejects edits not matching a regex, and switching between
 * text and numeric keyboards.
 */
package com.tencent.wemeet.ktextensions

import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import java.util.Locale
import java.util.regex.Pattern

/**
 * 小米设备上将 mCursorDrawableRes 重置为 0
 */
fun EditText.resetCursorDrawableRes() {
    try {
        // Lower-casing with Locale.ROOT keeps the comparison independent of the device locale.
        val ignore = Build.MANUFACTURER.lowercase(Locale.ROOT) != "xiaomi"
        if (ignore) return
        // Any reflection failure, such as the private field not existing, is swallowed by the
        // catch below and leaves the cursor unchanged.
        val declaredField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        declaredField.isAccessible = true
        declaredField.set(this, 0)
    } catch (ignore: Exception) {
    }
}

@Suppress("unused")
fun EditText.setMeetingPasswordInputFilter(regex: String) {
    // Filters run in array order, so the six-character cap applies before the regex check.
    filters = arrayOf(InputFilter.LengthFilter(6), object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Deletions arrive with an empty source and are always accepted without checking the
            // regex.
            if (TextUtils.isEmpty(source)) {
                return null
            }
            // The candidate text is dest with source[start, end) spliced over [dstart, dend). For
            // example, dest "12" with dstart = dend = 2 and source "a" gives "12a", and that whole
            // string must match.
            val sb = StringBuilder().also { sb ->
                dest?.let { sb.append(it) }
                sb.replace(dstart, dend, source?.subSequence(start, end).toString())
            }
            // Returning "" discards the inserted text, while null keeps the edit as typed.
            return if (!Pattern.compile(regex).matcher(sb).matches()) {
                ""
            } else {
                null
            }
        }
    })
}

/**
 * 当enable=true使用文本键盘，否则使用数字键盘
 */
@Suppress("unused")
fun EditText.setEnablePasswordLetter(enable: Boolean) {
    inputType = if (enable) {
        InputType.TYPE_CLASS_TEXT
    } else {
        InputType.TYPE_CLASS_NUMBER
    }
}
