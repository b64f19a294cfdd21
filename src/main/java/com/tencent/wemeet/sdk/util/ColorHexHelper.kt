package com.tencent.wemeet.sdk.util

import android.content.Context
import androidx.core.content.ContextCompat

object ColorHexHelper {
    fun getColorHex(context: Context, colorId: Int): String? {
        // The output is lowercase ARGB, e.g. 0xFF336699 gives "#ff336699". Leading zeros are not
        // padded, so an alpha below 0x10 yields fewer than 8 digits.
        return "#" + Integer.toHexString(ContextCompat.getColor(context, colorId))
    }
}
