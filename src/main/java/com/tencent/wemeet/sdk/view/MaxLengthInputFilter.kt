/*
 * Caps the text at maxLength UTF-16 chars, trimming the insertion so it never ends on a lone high
 * surrogate.
 */
package com.tencent.wemeet.sdk.view

import android.text.Spanned

internal class MaxLengthInputFilter(private val maxLength: Int) : TextInputFilter() {

    override fun filterType(): FilterType {
        return FilterType.MaxLengthFilter
    }

    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned,
        dstart: Int, dend: Int
    ): CharSequence? {
        val keep = maxLength - (dest.length - (dend - dstart))

        return when {
            keep <= 0 -> ""

            keep >= end - start -> null // keep original

            else -> {
                var newStart = start + keep
                // Example: with one char left and an emoji pair as source, cutting would keep only
                // its high surrogate, so the insert is rejected.
                if (Character.isHighSurrogate(source[newStart - 1])) {
                    --newStart
                    if (newStart == start) {
                        return ""
                    }
                }
                source.subSequence(start, newStart)
            }
        }
    }
}
