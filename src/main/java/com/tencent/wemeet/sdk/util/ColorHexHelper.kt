package com.tencent.wemeet.sdk.util

import android.content.Context
import androidx.core.content.ContextCompat

object ColorHexHelper {
    fun getColorHex(context: Context, colorId: Int): String? {
        // The output is lowercase ARGB, e.g. 0xFF336699 gives "#ff336699". Leading zeros are
        // padded, so the result always has 8 digits.
        return "#" + String.format("%08x", ContextCompat.getColor(context, colorId))
    }
}
