package com.tencent.wemeet.ktextensions

import android.app.ActivityManager

/**
 * Formats the memory figures that the app logs.
 */
object MemoryInfoFormatter {
    private const val MB = 1024 * 1024

    /** For example "812MB of 3900MB, low memory: false". */
    fun formatAvailableMemory(info: ActivityManager.MemoryInfo): String =
        "${info.availMem / MB}MB of ${info.totalMem / MB}MB, low memory: ${info.lowMemory}"
}
