package com.tencent.wemeet.ktextensions

import android.graphics.Color

/**
 * 将颜色字符串解析为 Color
 *
 * @return 转换成功，返回 Color；转换失败，返回默认值 `Color.WHITE`
 */
internal fun String.toColorOrDefault() = try {
    // Any string parseColor rejects falls back to white instead of throwing.
    Color.parseColor(this)
} catch (exception: IllegalArgumentException) {
    exception.printStackTrace()
    Color.WHITE
}
