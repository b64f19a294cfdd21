/*
 * Tracks connectivity on API 21 and above through a ConnectivityManager callback, caching a type
 * code and a connected flag. The constructor seeds both from the active network, using
 * capabilities on API 23 and above and NetworkInfo below that. After register stores the context
 * and attaches the callback, onAvailable and onLost rewrite the fields and post listener calls to
 * the main thread. getNetworkType and isConnected just return the cached fields.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkCallbackMonitor : NetworkMonitor() {

    private var context: Context? = null
    /**
     * 0 means no known type; other values are TYPE_WIFI, TYPE_ETH or a resolveNetworkTypeBySubtype
     * code.
     */
    private var networkType: Int = 0
    /**
     * Starts true, so if the constructor throws before assigning it, isConnected reports connected
     * until a callback fires.
     */
    private var connected = true
    private var listener: Listener? = null

    /**
     * Callbacks write the state fields directly and post listener calls to the main thread. A
     * posted onConnected reads networkType when it runs, so it reports the value current at that
     * moment; onDisconnected reports the type the lost network had.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            WeMeetLog.i(TAG, "onAvailable ")

            updateNetworkType(network)
            connected = true
            AppLifecycleManager.runOnMainThread {
                listener?.onConnected(networkType)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            WeMeetLog.i(TAG, "disconnect")

            connected = false
            val lostType = networkType
            // Cleared so getNetworkType reports 0 until the next onAvailable sets a type.
            networkType = 0
            AppLifecycleManager.runOnMainThread {
                listener?.onDisconnected(lostType)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if ("publish_release" != "publish_release")
                WeMeetLog.d(TAG, "onCapabilitiesChanged $networkCapabilities")
        }

        override fun onUnavailable() {
            super.onUnavailable()
            if ("publish_release" != "publish_release")
                WeMeetLog.d(TAG, "onUnavailable ")
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            if ("publish_release" != "publish_release")
                WeMeetLog.d(TAG, "onLinkPropertiesChanged ")
        }
    }

    init {
        try {
            val connectivityManager: ConnectivityManager? = AppLifecycleManager.application
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            connected = if (Build.VERSION.SDK_INT >= 23) {
                networkType = resolveNetworkType(connectivityManager)

                // Connected needs only INTERNET, while resolveNetworkType also needs VALIDATED, so
                // a network with INTERNET but not VALIDATED counts as connected with type 0.
                connectivityManager?.let {
                    it.getNetworkCapabilities(it.activeNetwork)?.let { networkCapabilities ->
                        networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET
                        )
                    } ?: false
                } ?: false
            } else {
                connectivityManager?.let { isManagerConnected(it) } ?: false
            }
        } catch (ex: Exception) {
            // Only logged; the fields keep their initial values or whatever was assigned before
            // the throw.
            WeMeetLog.e(TAG, "", ex)
        }
    }

    /**
     * Calls resolveLegacyType only for its side effect on networkType; no active NetworkInfo gives
     * false.
     */
    private fun isManagerConnected(connectivityManager: ConnectivityManager): Boolean {
        resolveLegacyType(connectivityManager)
        val info = connectivityManager.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * Returns TYPE_WIFI for a validated Wi-Fi network with internet. For other validated ones it
     * defers to resolveLegacyType, which also writes networkType. Anything else yields 0.
     */
    fun resolveNetworkType(connectivityManager: ConnectivityManager?): Int {
        connectivityManager?.let { cm ->
            cm.getNetworkCapabilities(cm.activeNetwork)?.let { netCapacity ->
                if (netCapacity.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) and
                    netCapacity.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ) {
                    return if (netCapacity.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        TYPE_WIFI
                    } else {
                        resolveLegacyType(cm)
                    }
                }
            }
        }
        return 0
    }

    /**
     * Stores its result in networkType as well as returning it. Other than Wi-Fi and Ethernet, the
     * type is resolved by subtype only while connected: a connected LTE network gives 400 and a
     * disconnected mobile network gives 0.
     */
    private fun resolveLegacyType(connectivityManager: ConnectivityManager?): Int {
        val info = connectivityManager?.activeNetworkInfo
        if (info == null) {
            networkType = 0
            return networkType
        }

        val type = info.type
        networkType = if (ConnectivityManager.TYPE_WIFI == type) {
            TYPE_WIFI
        } else if (ConnectivityManager.TYPE_ETHERNET == type) {
            TYPE_ETH
        } else {
            if (info.isConnected) {
                resolveNetworkTypeBySubtype(info.subtype, info.subtypeName)
            } else {
                0
            }
        }

        return networkType
    }

    override fun getNetworkType(): Int {
        return networkType
    }

    /**
     * Reads the context stored by requestNetwork, so it must run after register; both callers do,
     * since callbacks fire only once the request is made.
     */
    private fun getConnectivityManager(): ConnectivityManager {
        return context?.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Transports are checked Wi-Fi, then Ethernet, then cellular, so a network with both Wi-Fi and
     * cellular is stored as TYPE_WIFI. Null capabilities, other transports, or no active
     * NetworkInfo leave networkType unchanged.
     */
    private fun updateNetworkType(network: Network) {
        getConnectivityManager()?.let { cm ->
            val capabilities = cm.getNetworkCapabilities(network)
            if (capabilities == null) {
                WeMeetLog.e(TAG, "capabilities is null ")
                return
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                WeMeetLog.i(TAG, "updateType: WIFI ")
                networkType = TYPE_WIFI
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                WeMeetLog.i(TAG, "updateType: eth")
                networkType = TYPE_ETH
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                cm.activeNetworkInfo?.let {
                    networkType = resolveNetworkTypeBySubtype(
                        it.subtype, it.subtypeName
                    )
                    WeMeetLog.i(TAG, "updateType: mobile type = $networkType")
                }
            }
        }
    }


    /**
     * The listener is stored after the request, so an event whose posted block runs before this
     * assignment is dropped.
     */
    override fun register(context: Context, listener: Listener) {
        requestNetwork(context)
        this.listener = listener
    }

    /**
     * Proceeds if either CHANGE_NETWORK_STATE or WRITE_SETTINGS is granted. With neither, no
     * callback is attached and the constructor's state never changes.
     */
    @SuppressLint("MissingPermission")
    fun requestNetwork(context: Context) {
        this.context = context

        if (!context.isPermissionGranted("android.permission.CHANGE_NETWORK_STATE") && !context.isPermissionGranted(
                "android.permission.WRITE_SETTINGS"
            )
        ) {
            WeMeetLog.i(TAG, "no permission to request network")
        } else {
            getConnectivityManager()?.let { cm ->
                val request = NetworkRequest.Builder().build()
                try {
                    cm.requestNetwork(request, networkCallback)
                    if ("publish_release" != "publish_release")
                        WeMeetLog.d(TAG, "request network by $cm")
                } catch (e: Throwable) {
                    WeMeetLog.fault(TAG, "no permission to request network by other reason: ${e.message}")
                }
            }
        }
    }
}
