/*
 * Registers a NetworkCallbackMonitor, then drives the single callback it left on the shadow
 * ConnectivityManager with a wifi network that appears and is then lost. It expects exactly one
 * onConnected followed by one onDisconnected, both with TYPE_WIFI. CHANGE_NETWORK_STATE is granted
 * before registering so that the callback registration is permitted.
 */
package com.tencent.wemeet.sdk.wmp.network

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCallbackMonitorTest {
    @Test
    fun reportsTheTypeOfANetworkThatComesAndGoes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE)
        val seen = ArrayList<String>()
        NetworkCallbackMonitor().register(app, object : NetworkMonitor.Listener {
            override fun onConnected(networkType: Int) { seen += "up $networkType" }
            override fun onDisconnected(networkType: Int) { seen += "down $networkType" }
        })
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val wifi = ShadowNetwork.newInstance(7)
        // The wifi transport on network 7's capabilities is what should make the monitor report
        // TYPE_WIFI.
        cm.setNetworkCapabilities(wifi, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })

        // single() also checks that the monitor registered exactly one callback.
        cm.networkCallbacks.single().onAvailable(wifi)
        cm.networkCallbacks.single().onLost(wifi)
        // The list is checked only after the main looper idles, so listener calls posted to it are
        // counted too.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("up ${NetworkMonitor.TYPE_WIFI}", "down ${NetworkMonitor.TYPE_WIFI}"), seen)
    }
}
