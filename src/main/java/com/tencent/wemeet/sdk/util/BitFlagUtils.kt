package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object BitFlagUtils {
    /** Whether every bit of [flag] is set in [flags]. */
    fun hasFlag(flags: Int, flag: Int): Boolean = flags and flag == flag
}
