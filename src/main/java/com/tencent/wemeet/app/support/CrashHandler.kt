/*
 * Uncaught-exception handler that logs every crash, swallows TimeoutExceptions on the finalizer
 * watchdog thread, and forwards all other crashes to the previously installed default handler.
 */
package com.tencent.wemeet.app.support

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.concurrent.TimeoutException

@WemeetModule(name = "app")
class CrashHandler : Thread.UncaughtExceptionHandler {
    companion object {
    }

    /**
     * Captured at construction, so create this before installing it as the default; if no default
     * existed, forwarded crashes are only logged.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()


    override fun uncaughtException(thread: Thread, ex: Throwable) {
        WeMeetLog.e("Log", "uncaughtException:", ex)
        if (ex is TimeoutException && thread.name == "FinalizerWatchdogDaemon") {
            // Finalizer watchdog timeouts are only logged, not passed on to the default handler.
            WeMeetLog.e("Log", "TimeoutException:${thread.name}:${ex.message}")
        } else {
            defaultHandler?.uncaughtException(thread, ex)
        }
    }
}
