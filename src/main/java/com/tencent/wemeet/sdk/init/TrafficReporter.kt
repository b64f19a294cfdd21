package com.tencent.wemeet.sdk.init

import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Sends the traffic of finished scenes, and failures to read it, to the app's statistics.
 */
@WemeetModule(name = "app")
object TrafficReporter {
    /** One report a scene: its name, how long it lasted and the KB it used on mobile and wifi. */
    fun upload(scenes: List<TrafficMonitor.TrafficData>) = scenes.forEach {
        Statistics.stat("traffic_report", mapOf(
            "scene" to it.sceneName,
            "duration" to (it.endTime - it.starTime).toString(),
            "mobile" to (it.endMonthMobile - it.startMonthMobile).toString(),
            "wifi" to (it.endMonthWifi - it.startMonthWifi).toString()
        ))
    }

    fun report(error: String) = Statistics.stat("traffic_report_error", mapOf("message" to error))
}
