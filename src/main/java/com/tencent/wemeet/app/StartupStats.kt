package com.tencent.wemeet.app

import android.os.SystemClock
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Times of the app's start: each start-up step and the launch time, from the process start
 * ([startTime], SystemClock.elapsedRealtime()) to the first screen. Each report sends what was
 * recorded since the last one.
 */
@WemeetModule(name = "app")
object StartupStats {
    var startTime = 0L
    private val taskTimes = LinkedHashMap<String, String>()
    private var launchTime = -1L

    @Synchronized
    fun recordTaskTime(name: String, value: String) {
        taskTimes[name] = value
    }

    /** Records how long each start-up task ran, in milliseconds. */
    fun putLaunchTimings(timings: Map<String, Long>) = timings.forEach { (name, ms) -> recordTaskTime(name, ms.toString()) }

    @Synchronized
    fun reportStartUp() {
        if (taskTimes.isEmpty()) return
        Statistics.stat("startup_task_time", HashMap(taskTimes))
        taskTimes.clear()
    }

    fun recordLaunchTime() {
        launchTime = SystemClock.elapsedRealtime() - startTime
    }

    fun reportLaunch() {
        if (launchTime < 0) return
        Statistics.stat("launch_time", mapOf("time" to launchTime.toString()))
        launchTime = -1L
    }
}
