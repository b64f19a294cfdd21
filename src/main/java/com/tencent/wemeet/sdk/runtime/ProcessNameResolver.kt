/*
 * Finds the current process name. From API 28 it uses Application.getProcessName; on older
 * versions it uses the LoadedApk reflection read in ProcessUtils, falling back to the
 * ActivityManager lookup when that read gives null or empty. Each route logs the name it returns.
 */
package com.tencent.wemeet.sdk.runtime

import android.app.Application
import android.os.Build
import com.tencent.wemeet.sdk.util.LogBridge

internal object ProcessNameResolver {
    fun resolveCurrentProcessName(application: Application): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            Application.getProcessName().also {
                LogBridge.info("getCurrentProcessNameBy Application.getProcessName(): $it")
            }
        else
            ProcessUtils.getProcessNameFromLoadedApk(application).takeIf { !it.isNullOrEmpty() }?.also {
                LogBridge.info("getCurrentProcessNameByActivityThread: $it")
            } ?: ProcessUtils.getProcessNameFromActivityManager(application).also {
                LogBridge.info("getCurrentProcessNameByActivityManager: $it")
            }
}
