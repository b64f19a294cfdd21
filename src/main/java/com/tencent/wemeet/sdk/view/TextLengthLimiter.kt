/*
 * Enforces a length limit on an EditText after each edit. A TextWatcher runs truncateText over the
 * whole text, which walks it code point by code point. It counts either UTF-16 chars or UTF-8
 * bytes, can drop emoji, and cuts at the first char over the limit. When the result differs, the
 * text and a clamped cursor are written back.
 */
package com.tencent.wemeet.sdk.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.util.EmojiUtil
import com.tencent.wemeet.sdk.util.LogBridge
import kotlin.math.max

/**
 * 会根据 输入时的 emoji、CJK 字符占用的字节数 设定对应的最大长度限制
 */
internal class TextLengthLimiter(private val mEditText: EditText) {

    /**
     * 添加限制文本字节长度方法
     */
    fun setMaxLengthRes(
        resId: Int,
        ignoreEmoji: Boolean,
        countUtf8Length: Boolean = false
    ) {
        // The limit is read from the application's resources, not from the EditText's context.
        val maxLength = AppLifecycleManager.application.resources.getInteger(resId)
        addLimitWatcher(maxLength, ignoreEmoji, countUtf8Length)
    }

    /**
     * 添加限制文本字节长度方法
     */
    fun addLimitWatcher(maxLength: Int, ignoreEmoji: Boolean, countUtf8Length: Boolean) {
        // Each call adds another watcher, and earlier limits stay active.
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val raw = editable.toString()
                val result = truncateText(
                    raw, mEditText.selectionEnd, maxLength, ignoreEmoji, countUtf8Length
                )
                // setText fires this watcher again; the truncated text is already within limits,
                // so this check ends that second pass.
                if (result.content == raw) return
                val selection = result.selection.let {
                    // Truncation can leave the old cursor past the new end, so it is clamped to
                    // the length.
                    if (it > result.content.length) result.content.length else it
                }
                mEditText.setText(result.content)
                mEditText.setSelection(selection)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun truncateText(
        s: String,
        selection: Int,
        maxLength: Int,
        ignoreEmoji: Boolean,
        countUtf8Length: Boolean
    ): Result {
        val len = s.length
        var i = 0
        var count = 0
        val newContent = StringBuilder()
        var selectionStart = selection
        while (i < len) {
            // 不能只判断是否大于 65536，因为其他占用4字节的字符无法识别
            val c = s[i]
            val size = if (c.isSurrogate()) 2 else 1
            val next = i + size
            // A surrogate in the last slot has no partner; it is logged and dropped.
            if (next > len) {
                LogBridge.error(
                    "", IndexOutOfBoundsException("$next > $len")
                )
                break
            }
            val codePoint = s.codePointAt(i)
            val curLen = if (countUtf8Length) utf8Length(codePoint) else size
            if (ignoreEmoji && EmojiUtil.isEmojiCodePoint(codePoint)) {
                // Emoji are left out of the output and not counted, and the cursor moves back by
                // their char count.
                selectionStart = max(selectionStart - size, 0)
            } else {
                count += curLen
                // Example: limit 4 in byte mode with "ab中c" counts 1, 2, then 5 > 4, so the result
                // is "ab" and c is lost as well.
                if (count > maxLength) {
                    break
                }
                newContent.append(s, i, next)
            }
            i = next
        }
        return Result(newContent.toString(), selectionStart)
    }


    private fun utf8Length(codePoint: Int) = when {
        0 <= codePoint && codePoint <= 0x7f -> 1
        0x80 <= codePoint && codePoint <= 0x7ff -> 2
        0x800 <= codePoint && codePoint <= 0xffff -> 3 // 一般Java中的CJK字符都是走这里
        else -> 4
    }

    data class Result(val content: String, val selection: Int)
}
