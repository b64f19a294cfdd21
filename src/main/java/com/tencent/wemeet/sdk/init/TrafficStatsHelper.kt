/*
 * Sums the bytes this app's UID received and sent over mobile or Wi-Fi between two times, using
 * NetworkStatsManager.querySummary, and returns the total in KB. init must run first on Android
 * 6.0 or later. Before that the manager is null, isAvailable is false and every query returns 0.
 * Query failures are logged and reported through TrafficReporter, and the sum collected so far is
 * returned.
 */
package com.tencent.wemeet.sdk.init

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.AppPackageUtil

//流量工具类：封装了SummaryTotal方法
@WemeetModule(name = "app")
object TrafficStatsHelper {

    private var networkStatsManager: NetworkStatsManager? = null
    /**
     * Set by init from AppPackageUtil and -1 until then.
     */
    private var appUid = -1

    //初始化
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        networkStatsManager =
            context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        appUid = AppPackageUtil.getPackageUid(context.packageName, context.applicationContext)
        WeMeetLog.i("Log", "traffic init result success=${networkStatsManager != null}")
    }

    //判断流量工具类是否可用
    fun isAvailable(): Boolean = networkStatsManager != null

    //获取累计使用的移动网络流量
    fun getMobileTraffic(startTime: Long, endTime: Long): Long =
        queryTraffic(ConnectivityManager.TYPE_MOBILE, startTime, endTime)

    //获取累计使用的Wifi流量
    fun getWifiTraffic(startTime: Long, endTime: Long): Long =
        queryTraffic(ConnectivityManager.TYPE_WIFI, startTime, endTime)


    //获取指定时间内的流量数据
    private fun queryTraffic(
        networkType: Int,
        startTime: Long,
        endTime: Long
    ): Long {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0
        }

        var summaryTotal: Long = 0
        val bucket = NetworkStats.Bucket()
        try {
            // querySummary returns buckets for every UID in the window; only those matching appUid
            // are added, counting received and sent bytes together.
            val networkStats = networkStatsManager?.querySummary(networkType, null, startTime, endTime)
            if (networkStats != null) {
                try {
                    do {
                        networkStats.getNextBucket(bucket)
                        val uid = bucket.uid
                        if (appUid == uid) {
                            summaryTotal += bucket.rxBytes
                            summaryTotal += bucket.txBytes
                        }
                    } while (networkStats.hasNextBucket())
                } finally {
                    // Closed in finally even when reading a bucket throws.
                    networkStats.close()
                }
            }
        } catch (error: Exception) {
            WeMeetLog.e("Log", "traffic networkStatsManager querySummary failed,networkType=$networkType , message=${error.message}")
            TrafficReporter.report(error.message ?: "networkStatsManager querySummary failed")
        }

        //原单位为bytes,这里转为KB
        summaryTotal /= 1024
        // The integer division above truncates: 5000 bytes become 4 KB, and anything under 1024
        // bytes becomes 0.
        WeMeetLog.i("Log", "traffic result, networkType=$networkType, summaryTotal=${summaryTotal}KB")
        return summaryTotal
    }

}
