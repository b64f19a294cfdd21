/*
 * Defines the contract shared by the monitors (register, then query connection and type). It also
 * maps telephony subtypes to the integer type codes every monitor reports, with 0 meaning no known
 * type.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.content.Context
import android.telephony.TelephonyManager

abstract class NetworkMonitor {
    interface Listener {
        fun onConnected(networkType: Int)
        fun onDisconnected(networkType: Int)
    }

    abstract fun register(context: Context, listener: Listener)
    abstract fun isConnected(): Boolean
    abstract fun getNetworkType(): Int

    /**
     * Callers pass a NetworkInfo subtype as the first argument. Subtype 20 and LTE give 400, and
     * the other listed subtypes give 200 or 300. An unlisted subtype falls back to its name:
     * "wcdma" gives 300 because that match ignores case, while "cdma2000" gives 0 because CDMA2000
     * is matched exactly.
     */
    protected fun resolveNetworkTypeBySubtype(networkType: Int, subTypeName: String): Int {
        return if (networkType != 20) when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS -> 200
            TelephonyManager.NETWORK_TYPE_EDGE -> 200
            TelephonyManager.NETWORK_TYPE_UMTS -> 300
            TelephonyManager.NETWORK_TYPE_CDMA -> 200
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> 300
            TelephonyManager.NETWORK_TYPE_EVDO_A -> 300
            TelephonyManager.NETWORK_TYPE_1xRTT -> 200
            TelephonyManager.NETWORK_TYPE_HSDPA -> 300
            TelephonyManager.NETWORK_TYPE_HSUPA -> 300
            TelephonyManager.NETWORK_TYPE_HSPA -> 300
            TelephonyManager.NETWORK_TYPE_IDEN -> 200
            TelephonyManager.NETWORK_TYPE_EVDO_B -> 300
            TelephonyManager.NETWORK_TYPE_HSPAP -> 300
            TelephonyManager.NETWORK_TYPE_LTE -> 400
            TelephonyManager.NETWORK_TYPE_EHRPD -> 300
            else -> when {
                "TD-SCDMA".equals(subTypeName, true) -> 300
                "WCDMA".equals(subTypeName, true) -> 300
                "CDMA2000" == subTypeName -> 300
                else -> 0
            }
        } else {
            400
        }
    }

    companion object {
        const val TAG = "Log"
        const val TYPE_WIFI = 100
        const val TYPE_ETH = 500
    }
}
