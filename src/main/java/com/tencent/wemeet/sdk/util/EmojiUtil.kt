/*
 * Treats a code point as emoji-like when either test passes. The first test matches values below
 * 0x10000 that lie outside the XML character ranges: controls other than tab, LF and CR,
 * surrogates, and 0xFFFE–0xFFFF. The second test matches listed symbol ranges.
 */
package com.tencent.wemeet.sdk.util

object EmojiUtil {
    fun isEmojiCodePoint(codePoint: Int): Boolean {
        // For example, 0x1F600 passes through 0x1F000..0x1FFFF, 0xD83D passes as a surrogate, and
        // 0x41 fails.
        return (codePoint != 0x0 &&
                codePoint != 0x9 &&
                codePoint != 0xA &&
                codePoint != 0xD &&
                codePoint !in 0x20..0xD7FF &&
                codePoint !in 0xE000..0xFFFD &&
                codePoint < 0x10000) ||
                codePoint == 0xA9 ||
                codePoint == 0xAE ||
                codePoint == 0x2122 ||
                codePoint == 0x3030 ||
                codePoint in 0x25B6..0x27BF ||
                codePoint == 0x2328 ||
                codePoint in 0x23E9..0x23FA ||
                codePoint in 0x1F000..0x1FFFF ||
                codePoint in 0x2702..0x27B0 ||
                codePoint in 0x1F601..0x1F64F
    }
}
