/*
 * Hot-fix entry point whose operations only log; enabled is fixed to false, so callers such as
 * LoadLibraryTask take their non-patch path.
 */
package com.tencent.wemeet.app.support

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 热修复入口
 */
@WemeetModule(name = "app")
object PatchManager {

    /**
     * A private val with no setter, so isEnabled() always returns false.
     */
    private val enabled = false

    fun isEnabled() = enabled

    fun skipInstall() {
        WeMeetLog.i("Log", "no installTinker ")
    }

    fun loadLibrary(context: Context, libName: String) {
        WeMeetLog.i("Log", "no loadLibrary${context.packageName} $libName")
    }

    fun rollbackIfNeeded(context: Context) {
        WeMeetLog.i("Log", "no rollbackIfNeeded ${context.packageName}")
    }

    private val patchEntries = arrayListOf<Pair<String, String>>()
}
