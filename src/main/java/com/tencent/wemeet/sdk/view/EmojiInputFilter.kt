package com.tencent.wemeet.sdk.view

import android.text.Spanned
import com.tencent.wemeet.sdk.util.EmojiUtil

class EmojiInputFilter : TextInputFilter() {

    private val Int.isNotEmojiCodePoint: Boolean
        get() = !EmojiUtil.isEmojiCodePoint(this)


    private fun handlesSurrogates(): Boolean {
        return true
    }

    /**
     * Returns null to accept the source as is. Otherwise it returns a copy without emoji code
     * points, unpaired low surrogates, or high surrogates followed by a non-low char. For "a", an
     * emoji pair, "b", the result is "ab". A high surrogate still pending at the end survives only
     * when nothing else was filtered, since null keeps the source whole.
     */
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned,
        dstart: Int, dend: Int
    ): CharSequence? {
        val handlesSurrogates = handlesSurrogates()
        var temp: StringBuilder? = null
        // Index of the last char accepted so far. Everything up to it is copied in bulk when temp
        // is first needed.
        var copyFrom = start - 1

        // high surrogate waiting for its low surrogate
        var highSurrogate = '\u0000'
        for (i in start until end) {
            val c = source[i]
            var nextHighSurrogate = '\u0000'
            // high surrogate to write before c when c is kept
            var prefix = '\u0000'
            // a char before c has been dropped
            var dropped = false
            var keep = false
            // a high surrogate is held back until the next char
            var heldBack = false
            if (Character.isSurrogate(c)) {
                if (handlesSurrogates && !Character.isHighSurrogate(c)) {
                    if (highSurrogate != '\u0000') {
                        keep = Character.toCodePoint(highSurrogate, c).isNotEmojiCodePoint
                        prefix = highSurrogate
                    } else {
                        // lone low surrogate
                        dropped = true
                    }
                } else if (handlesSurrogates && highSurrogate == '\u0000') {
                    nextHighSurrogate = c
                    heldBack = true
                } else {
                    // the earlier high surrogate stays pending, c is dropped
                    nextHighSurrogate = highSurrogate
                    dropped = true
                }
            } else {
                keep = c.code.isNotEmojiCodePoint
                dropped = highSurrogate != '\u0000'
            }
            // A held-back high surrogate never forces a copy; the decision waits for the char
            // after it.
            if ((temp == null) && (!heldBack) && ((dropped) || (!keep))) {
                temp = StringBuilder()
                temp.append(source, start, copyFrom + 1)
            }
            if (keep) {
                if ((prefix != '\u0000') && (temp != null)) {
                    temp.append(prefix)
                }
                if (temp != null) {
                    temp.append(c)
                }
                copyFrom = i
            }
            highSurrogate = nextHighSurrogate
        }
        // return null indicates that nothing was rejected.
        return temp?.toString()
    }


    override fun filterType(): FilterType {
        return FilterType.EmojiFilter
    }

    companion object EmojiInputFilterCompanion
}
