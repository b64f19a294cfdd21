/*
 * Caps a weighted length where printable ASCII counts 1 and every other char counts 2. The budget
 * is maxCount minus the weight of the text kept outside the replaced range. Input within the
 * budget passes unchanged; otherwise chars are appended from the front until the budget runs out.
 */
package com.tencent.wemeet.sdk.view

import android.text.Spanned

/**
 * 自定义文本输入过滤器，主要实现编辑状态下对文本长度的限制
 *
 * 通过 InputFilter 完成混合emoji、CJK字符数量的限制
 * 例如：使用中文输入法输入 「观察着」 为 3 个字符个数（3），
 * 则当最大长度限制为 5 时，最多只能输入「观察」。
 *
 *
 */
internal class MaxCharInputFilter(private val maxCount: Int) : TextInputFilter() {
    override fun filterType(): FilterType {
        return FilterType.MaxCharFilter
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var inputCount = 0  // 原输入框字符数（含emoji、CJK字符）
        var selectionCursorCount = 0 // 原选中文本输入框字符数（含emoji、CJK字符）
        var it = 0  // 光标所在位置
        for (element in dest) {
            val c = element
            if (++it > dstart && it <= dend) {
                selectionCursorCount += charWeight(c)
            }
            inputCount += charWeight(c)
        }
        // The selected chars are about to be replaced, so their weight is given back to the
        // budget.
        var cl = maxCount - inputCount + selectionCursorCount // 还可输入字数
        if (cl <= 0) return ""  // 超出限制则直接返回空串
        var sourceCount = 0  // 输入字串计数（含emoji、CJK字符）
        // 获取输入串的各种总字符数
        for (i in 0 until source.length) {
            val c = source[i]
            sourceCount += charWeight(c)
        }
        // 如果 可输入字符数 > 输入字串字符总数 放行
        if (cl >= sourceCount) return null

        val sb = StringBuffer()

        for (i in 0 until source.length) {
            val c = source[i]
            var total = cl - charWeight(c)
            if (total <= 0) {
                // 光标前一个字符是基本字符，那么这个字符应该被输入进去
                if (!isAlphanumeric(c) && total < 0) {
                    // cl stays at least 1 in this loop, so only a weight-2 char with 1 left
                    // overshoots, and it is dropped. With maxCount 5 and "观察着" the budget goes
                    // 5→3→1, then 着 would reach -1, giving "观察".
                    return sb
                }
                sb.append(c)
                return sb
            }
            cl -= charWeight(c)
            sb.append(c)
        }

        return sb
    }

    // 一个字母算 1 个字符，一个中文字符为 2 个字符
    private fun charWeight(c: Char) = when {
        // Control chars below space also weigh 2.
        isAsciiPrintable(c) -> 1
        else -> 2
    }

    private fun isAlphanumeric(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9'
    }

    private fun isAsciiPrintable(ch: Char): Boolean {
        return ch >= ' ' && ch < '\u0080'
    }

    companion object MaxCharInputFilterCompanion
}
