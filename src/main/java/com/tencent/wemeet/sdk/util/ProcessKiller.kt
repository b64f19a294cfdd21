/*
 * Kills every running process that shares this app's uid and is not named after the package, then
 * kills the process named after the package last.
 */
package com.tencent.wemeet.sdk.util

import android.app.ActivityManager
import android.content.Context

object ProcessKiller {
    fun killOtherProcesses(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val applicationInfo = context.applicationInfo
        val uid = applicationInfo.uid
        val pkgName = context.packageName
        var mainProcessId = -1
        val runningProcesses = activityManager.runningAppProcesses
        runningProcesses?.let {
            val killList = mutableListOf<ActivityManager.RunningAppProcessInfo>()
            it.forEach { info ->
                if (pkgName == info.processName) {
                    mainProcessId = info.pid
                }
                // Processes whose name differs from the package name are collected first, so the
                // main process outlives them until the end.
                if (info.uid == uid && pkgName != info.processName) {
                    killList.add(info)
                }
            }
            killList.forEach {
                android.os.Process.killProcess(it.pid)
            }
        }
        // When the process list is null or has no main process, the pid stays -1 and nothing more
        // is killed.
        if (mainProcessId != -1) {
            android.os.Process.killProcess(mainProcessId)
        }
    }
}
