/*
 * Chooses the monitor implementation by API level.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.os.Build

class NetworkMonitorFactory {
    /**
     * Nothing is cached, so each call returns a new monitor that needs its own register call.
     */
    fun createMonitor(): NetworkMonitor {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    // android6.0,直接使用统一的广播处理
                    NetworkStateReceiver()
                } else {
                    // >=21,android6.0除外，直接使用Callback
                    NetworkCallbackMonitor()
                }
            }
            else -> {
                // < 21 使用广播
                NetworkStateReceiver()
            }
        }
    }
}
