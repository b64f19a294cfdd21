/*
 * Caps the UTF-8 byte size of an edit. The bytes kept outside the replaced range are subtracted
 * from maxBytes. Input that fits passes unchanged; otherwise chars are kept from the front while
 * budget remains.
 */
package com.tencent.wemeet.sdk.view

import android.text.Spanned

/**
 * 自定义文本输入过滤器，主要实现编辑状态下对文本长度的限制
 * 会根据 输入时的 emoji、CJK 字符占用的字节数 设定对应的最大长度限制
 *
 * 通过 InputFilter 完成混合emoji、CJK字符数量的限制
 */
internal class MaxBytesInputFilter(private val maxBytes: Int) : TextInputFilter() {
    override fun filterType(): FilterType {
        return FilterType.MaxBytesFilter
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var inputLength = 0 // 原输入框字符数
        var it = 0  // 光标所在位置
        for (i in 0 until dest.length) {
            val c = dest[i] // 过滤器内容的每一个字符
            // it equals i + 1, so this counts only chars before dstart or from dend on, skipping
            // the range being replaced.
            if (++it <= dstart || it > dend) {
                inputLength += utf8ByteLength(c)
            } // 字串有被修改，被替换部分不计入
        }
        var cl = maxBytes - inputLength // 还可输入字数
        if (cl <= 0) return ""  // 超出限制则直接返回空串
        var sourceCount = 0  // 输入字串计数（含emoji、CJK字符）
        // 获取输入串的各种总字符数
        for (i in 0 until source.length) {
            val c = source[i]
            sourceCount += utf8ByteLength(c)
        }
        // 如果 可输入字符数 > 输入字串字符总数 放行
        if (cl >= sourceCount) return null

        val sb = StringBuffer()

        for (i in 0 until source.length) {
            val c = source[i]
            if ((cl - utf8ByteLength(c)) <= 0) {
                // 光标前一个字符是基本字符，那么这个字符应该被输入进去
                if (utf8ByteLength(c) > 1 && (cl - utf8ByteLength(c)) < 0) {
                    // Example: with 2 bytes left and source "a中", 'a' leaves 1, then '中' needs 3,
                    // so only "a" is returned.
                    return sb
                }
                sb.append(c)
                return sb
            }
            cl -= utf8ByteLength(c)
            sb.append(c)
        }

        return sb
    }

    /**
     * Bytes of one char in the default charset.
     */
    private fun utf8ByteLength(c: Char) = c.toString().toByteArray().size
}
