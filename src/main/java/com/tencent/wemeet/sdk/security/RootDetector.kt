package com.tencent.wemeet.sdk.security

import android.os.Build
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.io.File

/**
 * Tells whether the device is rooted: a build signed with test keys, or an `su` binary in one of
 * the places where root tools install it.
 */
@WemeetModule(name = "app")
object RootDetector {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    )

    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
