/*
 * Tracks connectivity through the connectivity broadcast and keeps no state besides the context
 * and listener. register stores the context and registers an inner receiver. On each broadcast the
 * receiver recomputes isConnected and getNetworkType through that context and calls the listener
 * directly.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

class NetworkStateReceiver : NetworkMonitor() {
    private val receiver: ConnectivityReceiver
    private var context: Context? = null
    private var listener: Listener? = null

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connected = isConnected()
            val type = getNetworkType()

            if ("publish_release" != "publish_release")
                WeMeetLog.d(TAG, "net type = ${type}, state = $connected")

            if (connected) {
                listener?.onConnected(type)
            } else {
                listener?.onDisconnected(type)
            }
        }
    }

    init {
        receiver = ConnectivityReceiver()
    }

    /**
     * The literals 100 and 500 equal TYPE_WIFI and TYPE_ETH, and only TYPE_MOBILE goes through
     * subtype mapping. No context, no active network or any other type gives 0.
     */
    override fun getNetworkType(): Int {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager == null) {
            return 0
        } else {
            (connectivityManager as ConnectivityManager).activeNetworkInfo?.let {
                val type = it.type
                return if (ConnectivityManager.TYPE_WIFI == type) {
                    100
                } else if (ConnectivityManager.TYPE_ETHERNET == type) {
                    500
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    val subType = it.subtype
                    val subTypeName = it.subtypeName
                    resolveNetworkTypeBySubtype(subType, subTypeName)
                } else {
                    0
                }
            }
        }
        return 0
    }

    override fun isConnected(): Boolean {
        WeMeetLog.i(TAG, "call isNetWorkConnected")

        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
        // connected only while an active network is connected
        var connected: Boolean
        try {
            val info = (connectivityManager as ConnectivityManager).activeNetworkInfo
            connected = info != null && info.state == NetworkInfo.State.CONNECTED
        } catch (ex: Exception) {
            // Any exception, including the one from casting a null service before register
            // supplies a context, is treated as connected.
            connected = true
            WeMeetLog.e(TAG, "", ex)
        }


        return connected
    }

    /**
     * The context is stored before registering so the queries in onReceive can reach the system
     * service. Only broadcasters holding the named permission can deliver to this receiver, and
     * the listener set afterwards is read on each delivery.
     */
    override fun register(context: Context, listener: Listener) {
        this.context = context
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(
            receiver, filter, "com.tencent.wemeet.permission.receiver", null
        )
        this.listener = listener
    }
}
