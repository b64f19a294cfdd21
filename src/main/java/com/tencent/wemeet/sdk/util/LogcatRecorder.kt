/*
 * Runs a logcat child process that writes the device log into an hourly-named file in the app's
 * logs directory. startLogcat is synchronized and keeps a single process reference, which it
 * replaces whenever it cannot show that the process is still running.
 */
package com.tencent.wemeet.sdk.util

import android.os.Build
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.storage.StorageDirs
import java.io.File
import java.util.Calendar

@WemeetModule(name = "app")
object LogcatRecorder {
    private var logcatProcess: Process? = null

    private fun getLogDir(): File {
        return StorageDirs.logsDir(AppLifecycleManager.application)
    }

    private fun twoDigits(x: Int): String {
        return if (x >= 10) "$x" else "0$x"
    }

    private fun formatDate(): String {
        val calendar = Calendar.getInstance()
        // MONTH is zero-based, so January (0) plus one pads to "01"; year, month and day are
        // joined with no separators.
        return "${calendar.get(Calendar.YEAR)}${twoDigits(calendar.get(Calendar.MONTH) + 1)}${
            twoDigits(
                calendar.get(
                    Calendar.DATE
                )
            )
        }"
    }

    private fun formatDateHour(): String {
        return formatDate() + twoDigits(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
    }

    private fun getLogcatPath(): String {
        return File(getLogDir(), "logcat_${formatDateHour()}.log").path
    }

    @Synchronized
    fun startLogcat() {
        try {
            val process = logcatProcess
            // logcat 进程仍在运行时不重复启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && process != null && process.isAlive) {
                return
            }
            // Below API 26 Process.isAlive is not available, so any earlier process is destroyed
            // and a new one is started on every call.
            process?.destroy()
            logcatProcess = Runtime.getRuntime().exec("logcat -f ${getLogcatPath()}\n")
        } catch (e: IllegalAccessError) {
            e.printStackTrace()
        }
    }
}
