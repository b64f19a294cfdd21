/*
 * Installs length limiters and input filters on a fresh EditText for each test and checks which
 * text survives.
 */
package com.tencent.wemeet.sdk.view

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextLengthLimiterTest {
    private val edit = EditText(ApplicationProvider.getApplicationContext())

    @Test
    fun textIsCutAtTheUtf8LimitAndEmojiAreDropped() {
        TextLengthLimiter(edit).addLimitWatcher(5, ignoreEmoji = true, countUtf8Length = true)
        // The input is a, a surrogate-pair emoji, b, a 3-byte CJK character, then c. With the
        // emoji dropped, a b 中 c take 1+1+3+1 = 6 UTF-8 bytes, so c is cut to stay at 5.
        edit.setText("a\uD83D\uDE00b\u4E2Dc")
        assertEquals("ab\u4E2D", edit.text.toString())
    }

    @Test
    fun maxBytesFilterLetsInOnlyWhatFits() {
        MaxBytesInputFilter(4).installOn(edit)
        edit.setText("ab")
        // Neither CJK character fits: "ab" is 2 bytes, and 2 + 3 = 5 already exceeds 4, so the
        // text stays "ab".
        edit.text.append("\u4E2D\u4E2D")
        assertEquals("ab", edit.text.toString())
        // "cd" brings the text to exactly 4 bytes, which is allowed.
        edit.text.append("cd")
        assertEquals("abcd", edit.text.toString())
    }

    @Test
    fun maxCharFilterLetsASelectionBeReplacedWithinTheLimit() {
        MaxCharInputFilter(5).installOn(edit)
        edit.setText("abcde")
        // Replacing two characters with two keeps the length at 5, so the filter lets the
        // replacement in even though the field is full.
        edit.text.replace(3, 5, "xy")
        assertEquals("abcxy", edit.text.toString())
    }
}
