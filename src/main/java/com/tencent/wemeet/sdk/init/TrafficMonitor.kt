/*
 * Measures this app's data usage per named scene by taking cumulative mobile and Wi-Fi totals in
 * KB from TrafficStatsHelper when a scene starts and again when it ends, so the difference is the
 * scene's usage. Open scenes sit in scenes. Ended scenes with traffic go to completedScenes, and
 * flushScenes uploads that buffer through TrafficReporter. The work runs in IO coroutines, so
 * entries change only after each call returns. setEnabled(true) must come before init, or the
 * helper is never set up and every scene call returns early.
 */
package com.tencent.wemeet.sdk.init

import android.content.Context
import android.os.Build
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//流量监控的核心类：负责对场景流量开始、结束以及上报数据的统计和上报
@WemeetModule(name = "app")
object TrafficMonitor {

    /**
     * Starting a name that is already open replaces its entry and loses the earlier start
     * snapshot.
     */
    private val scenes = ConcurrentHashMap<String, TrafficData>()//记录已经开始但是未结束的场景
    private val completedScenes = CopyOnWriteArrayList<TrafficData>()//记录已经开始并且结束的场景，将用于后续的上报
    private var enabled = false

    //初始化：只进行Android6.0以上流量监控
    fun init(context: Context) {
        if (!isActive()) {
            return
        }

        //初始化流量工具类
        TrafficStatsHelper.init(context)
    }

    //开启或关闭流量监控
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    //场景开始：记录开始时间以及移动网络流量、wifi流量
    fun startScene(scene: String) {

        if (!isActive() || !TrafficStatsHelper.isAvailable()) {
            return
        }

        WeMeetLog.i("Log", "traffic scene, start=$scene")

        // The entry appears only when this coroutine runs, so a switchScene or stopScene called
        // right after may not find it.
        GlobalScope.launch(Dispatchers.IO) {

            val time = System.currentTimeMillis()
            val mobileTraffic = TrafficStatsHelper.getMobileTraffic(TrafficPeriod.monthStart(), time)
            val wifiTraffic = TrafficStatsHelper.getWifiTraffic(TrafficPeriod.monthStart(), time)

            scenes[scene] = TrafficData(
                sceneName = scene, starTime = time, startMonthMobile = mobileTraffic, startMonthWifi = wifiTraffic
            )

        }
    }

    //场景切换：先结束旧场景，再开始新场景的统计
    // 已完成的场景过多时，以会议场景作为结算替代的场景进行统一上报
    fun switchScene(fromScene: String, toScene: String) {

        if (!isActive() || !TrafficStatsHelper.isAvailable()) {
            return
        }

        // One snapshot both ends fromScene and starts toScene, so no traffic falls between them.
        GlobalScope.launch(Dispatchers.IO) {

            val time = System.currentTimeMillis()
            val mobile = TrafficStatsHelper.getMobileTraffic(TrafficPeriod.monthStart(), time)
            val wifi = TrafficStatsHelper.getWifiTraffic(TrafficPeriod.monthStart(), time)

            //优先结束当前场景，此处只做场景的收集而不进行上报
            finalizeScene(fromScene, time, mobile, wifi)

            //已完成的场景超过50个时，结算会议场景并统一上报
            if (completedScenes.size > 50) {
                // This runs once 51 or more scenes are buffered; if meeting is not open,
                // finalizeScene ignores it, but meeting is still started below.
                val sceneName = "meeting"
                finalizeScene(sceneName, time, mobile, wifi)
                // The flush drops every other open scene, so only meeting and toScene, both added
                // after it, stay tracked.
                flushScenes()
                //重新开始会议场景的统计
                scenes[sceneName] = TrafficData(
                    sceneName = sceneName, starTime = time,
                    startMonthMobile = mobile, startMonthWifi = wifi
                )
            }

            //打印已完成场景的wifi流量
            completedScenes.forEach { data ->
                WeMeetLog.i(
                    "Log",
                    "traffic switch from=$fromScene to=$toScene, buffer=${data.sceneName} ,size=${data.endMonthWifi - data.startMonthWifi}"
                )
            }

            //再开始新场景的统计
            scenes[toScene] = TrafficData(
                sceneName = toScene, starTime = time,
                startMonthMobile = mobile, startMonthWifi = wifi
            )
        }
    }

    //结束旧场景
    private fun finalizeScene(
        sceneName: String,
        endTime: Long,
        endMonthMobile: Long,
        endMonthWifi: Long
    ) {
        // An unknown name is ignored, and so is one whose start coroutine has not run yet.
        val data = scenes[sceneName] ?: return

        //记录结束时间以及流量监控数据
        data.endTime = endTime
        data.endMonthMobile = endMonthMobile
        data.endMonthWifi = endMonthWifi

        //如果无流量则不做记录
        val wifiDiff = data.endMonthWifi - data.startMonthWifi
        val mobileDiff = data.endMonthMobile - data.startMonthMobile
        // For example, Wi-Fi 500→500 and mobile 80→80 give zero deltas, so the scene is discarded
        // but still removed below.
        if (wifiDiff > 0L || mobileDiff > 0L) {
            completedScenes.add(data)
        }

        //记录完成后，说明该活动场景已经结束
        scenes.remove(sceneName)
    }

    //场景结束：把所有未结束的场景标记为结束，并统一进行上报
    fun stopScene(scene: String) {

        val time = System.currentTimeMillis()
        // Only the named scene's duration is checked, yet on success every open scene is ended.
        if (!isActive() || !TrafficStatsHelper.isAvailable() || !shouldReport(scene, time)) {
            return
        }

        WeMeetLog.i("Log", "traffic scene, end=$scene")


        GlobalScope.launch(Dispatchers.IO) {

            //获取系统累积使用的流量统计
            val mobileTraffic = TrafficStatsHelper.getMobileTraffic(TrafficPeriod.monthStart(), time)
            val wifiTraffic = TrafficStatsHelper.getWifiTraffic(TrafficPeriod.monthStart(), time)

            //把所有场景标记为退出
            val noEndScenes = scenes.values
            noEndScenes.forEach {
                WeMeetLog.i("Log", "traffic end all scene=${it.sceneName}")
                it.endTime = time
                it.endMonthWifi = wifiTraffic
                it.endMonthMobile = mobileTraffic
                completedScenes.add(it)
            }

            //统一进行上报
            flushScenes()
        }
    }

    //统一进行场景数据上报
    private suspend fun flushScenes() {

        // Copying first keeps scenes added during the upload out of removeAll, so they wait for
        // the next flush.
        val uploading = CopyOnWriteArrayList(completedScenes)
        // remove(name, data) deletes only the entry captured here, so a scene restarted under that
        // name during the upload survives.
        val openScenes = scenes.toMap()
        TrafficReporter.upload(uploading)

        //最后清零：场景已结束或者场景已经完成统计，都需要把这些场景清除
        completedScenes.removeAll(uploading)
        // Scenes open when the flush began are cleared too, so they have to be started again after a flush.
        openScenes.forEach { (name, data) -> scenes.remove(name, data) }
    }

    //停止统计的条件：如果距离场景开始不足2秒，则丢弃不统计
    private fun shouldReport(scene: String, time: Long): Boolean {
        // With no open entry the start becomes now and the duration about zero; for example, start
        // 10000 and stop 11500 give 1500 ms, which is under 2000, so nothing is reported.
        val startTime = scenes[scene]?.starTime ?: System.currentTimeMillis()
        val duration = time - startTime
        if (duration < 2000) {
            WeMeetLog.i("Log", "traffic report ignore , duration less than 2000 ms , duration=${duration}ms")
            return false
        }
        return true
    }

    //流量启用判断：当支持探测并且已经开启后才可使用
    private fun isActive(): Boolean = enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Times are System.currentTimeMillis values and traffic fields are in KB; the end fields stay
     * 0 until the scene ends.
     */
    @WemeetModule(name = "app")
    data class TrafficData(
        val sceneName: String = "",
        val starTime: Long = 0L,
        var endTime: Long = 0L,
        val startMonthMobile: Long = 0L,
        val startMonthWifi: Long = 0L,
        var endMonthMobile: Long = 0L,
        var endMonthWifi: Long = 0L
    )

}
