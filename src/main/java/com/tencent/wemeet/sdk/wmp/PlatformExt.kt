/*
 * Bridges app-level Android state to native code: the singleton gathers device, network, locale
 * and app details through getters, and reports changes out through external callbacks. Its
 * initializers run in declaration order, so the locale and collator are set up first, while the
 * network monitor, headset flag and application context are assigned later, near the bottom. After
 * registerReceiver is called, the network listener and headset receiver keep the native side told
 * of connectivity and headset changes, and requestNetworkState pushes the current network state on
 * request. The MAC address is looked up once and then cached in default shared preferences.
 */
package com.tencent.wemeet.sdk.wmp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Debug
import android.os.LocaleList
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.ProcessKiller
import com.tencent.wemeet.sdk.wmp.network.NetworkMonitor
import com.tencent.wemeet.sdk.wmp.network.NetworkMonitorFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.text.Collator
import java.util.Locale

object PlatformExt {
    private const val KEY_MAC_ADDRESS = "mac_address"
    private lateinit var mCollator: Collator

    @Suppress("DEPRECATION")
    private var locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        WeMeetLog.i(
            "Log", "local = ${
                LocaleList.getDefault().get(
                    0
                )
            }"
        )
        var local = LocaleList.getDefault().get(0)
        if (local.toString().contains("zh")) {
            local = Locale.SIMPLIFIED_CHINESE
        }
        WeMeetLog.i("Log", "local changed = $local")
        local
    } else {
        WeMeetLog.i("Log", "local = ${Locale.getDefault()}")
        var local = Locale.getDefault()
        if (local.toString().contains("zh")) {
            local = Locale.SIMPLIFIED_CHINESE
        }
        WeMeetLog.i("Log", "local changed = $local")
        local
    }

    init {
        // Depends on locale having been assigned above, because object initializers and init
        // blocks run in textual order.
        mCollator = Collator.getInstance(locale)
    }

    external fun onAppPause()

    @JvmStatic
    external fun onMicAvailableStateChangeChanged(available: Boolean)

    @JvmStatic
    external fun onCameraAvailableStateChanged(available: Boolean)

    external fun onAppResume()

    @JvmStatic
    private external fun onNetworkChanged(type: Int, connected: Boolean)

    @JvmStatic
    private external fun onHeadsetPlugChanged(plug: Boolean)

    @JvmStatic
    private val classLoader: ClassLoader?
        get() = PlatformExt::class.java.classLoader

    @JvmStatic
    private val tinkerPatchId: String
        get() {
            WeMeetLog.i("Log", "tinkerPatchId: ${BuildVariant.channelId}")
            return BuildVariant.channelId
        }

    @JvmStatic
    private val macAddr: String
        get() = getMacAddress()

    // Below Android 8.1 the SSID can be read without location permission
    @JvmStatic
    private val SSID: String
        get() {
            // On API 27 and above, and whenever the reported SSID is null, the fixed placeholder
            // string is returned instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                val wifiManager =
                    mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifiManager.connectionInfo
                if (info.ssid != null) {
                    return info.ssid
                }
            }
            return "<unknown-ssid-without-permission>"
        }

    @JvmStatic
    fun killAllProcesses() {
        ProcessKiller.killOtherProcesses(PlatformExt.mContext)
    }

    @JvmStatic
    fun getDeviceManufacturer(): String {
        return PlatformExt.manufacture
    }

    @JvmStatic
    fun requestNetworkState() {
        val networkType = activeNetworkType
        val connected = isNetworkConnected
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "notify net type = $networkType, state = $connected")
        }
        // Uses the same native callback as NetworkStateListener, so native code can get a snapshot
        // without waiting for the next connectivity change.
        onNetworkChanged(networkType, connected)
    }

    @JvmStatic
    private val isHeadsetPlugIn: Boolean
        get() = mHeadsetPlugIn

    @JvmStatic
    private fun isPermissionDenied(permission: String): Boolean {
        val isPermissionDenied = !mContext.isPermissionGranted(permission)
        WeMeetLog.i("Log", "isPermissionDenied = $isPermissionDenied")
        return isPermissionDenied
    }

    @JvmStatic
    private fun isDebuggerConnected(): Boolean {
        return Debug.isDebuggerConnected()
    }

    private fun getMacAddress(): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(PlatformExt.mContext)
        // A cached value is returned at once and skips everything below, including the privacy
        // check.
        var mac = sp.getString(KEY_MAC_ADDRESS, null)
        if (mac != null) {
            return mac
        }

        // Without consent an empty string is returned and nothing is cached, so the lookup is
        // tried again on a later call.
        if (!mContext.isPrivacyAgreementGranted()) {
            WeMeetLog.i("Log", "Privacy agreement is not granted!")
            return ""
        } else {
            mac = getMacAddressByWifiManager()
            // Falls back to the wlan0 interface when WifiManager yields null or the fixed value
            // compared here.
            if (mac == null || mac == "02:00:00:00:00:00") {
                mac = getMacAddressByNetworkInterface()
            }

            // Only a non-null result is persisted; if both lookups fail, an empty string is
            // returned and later calls try again.
            if (mac != null) {
                sp.edit().putString(KEY_MAC_ADDRESS, mac).apply()
                return mac
            }
            return ""
        }
    }

    @JvmStatic
    fun compareString(lhs: String, rhs: String): Boolean {
        // True only when lhs sorts strictly before rhs under the locale collator; equal strings
        // give false.
        return PlatformExt.mCollator.compare(lhs, rhs) < 0
    }

    @JvmStatic
    private val androidID: String
        get() = DeviceInfo.getAndroidId(PlatformExt.mContext)

    @JvmStatic
    fun getImsi(): String {
        return DeviceInfo.getDeviceId(PlatformExt.mContext)
    }

    @JvmStatic
    private val deviceName: String
        get() = DeviceInfo.getDeviceName()

    @JvmStatic
    private val encryptKey: String
        get() = DeviceInfo.getEncryptKey(PlatformExt.mContext)

    @JvmStatic
    private val imei: String
        get() = DeviceInfo.getImei(PlatformExt.mContext)

    @JvmStatic
    private val manufacture: String
        get() = DeviceInfo.getManufacturerName()

    @JvmStatic
    private val diskSpace: String
        get() = PlatformExt.getStorageDirectorySpace()

    @JvmStatic
    val appVersion: String
        get() {
            return try {
                val packageInfo = PlatformExt.mContext.packageManager.getPackageInfo(
                    PlatformExt.mContext.packageName, 0
                )
                // The blank check trims characters up to the space code point, but the untrimmed
                // versionName is returned; for example " 1.2 " yields " 1.2 ", while "   " yields
                // "". Any exception thrown here also yields "".
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName.trim { it <= ' ' })) {
                    packageInfo.versionName
                } else ""
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ""
            }
        }

    @JvmStatic
    fun getTargetSdkInt(): Int {
        return mContext.applicationInfo.targetSdkVersion
    }

    private fun getStorageDirectorySpace(): String {
        // Formatted as total#available, for example 64000#12000 when DeviceInfo returns those two
        // values.
        return "${DeviceInfo.getTotalStorage()}#${DeviceInfo.getAvailableStorage()}"
    }

    @JvmStatic
    private val isNetworkConnected: Boolean
        get() = mNetworkListener.isConnected()

    @JvmStatic
    private val activeNetworkType: Int
        get() = mNetworkListener.getNetworkType()

    @JvmStatic
    fun getQimeiMmcId(): String {
        return MmcIdProvider.getMmcInfo()
    }

    /**
     * 获取WIFI的MAC
     *
     * @return WIFI的MAC
     */
    private fun getMacAddressByWifiManager(): String? {
        try {
            val wifiManager =
                mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                return wifiInfo.macAddress
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取wlan0网卡的Mac地址
     *
     * @return 网卡的Mac地址
     */
    private fun getMacAddressByNetworkInterface(): String? {
        return try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            // Takes the first interface named wlan0, ignoring case; each hardware address byte
            // becomes two uppercase hex digits joined by colons, so bytes 0x0A and 0x1B give
            // "0A:1B". The result is null when no such interface or hardware address exists.
            networkInterfaces?.toList()?.find {
                it.name.equals("wlan0", ignoreCase = true)
            }?.hardwareAddress?.joinToString(":") {
                String.format("%02X", it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Keeps mHeadsetPlugIn in step with wired and Bluetooth headset broadcasts, updating the flag
     * before notifying native so isHeadsetPlugIn already matches when the callback runs.
     */
    private class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED" == action) {
                val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                // For Bluetooth the intent's extras are ignored and the adapter's current HEADSET
                // profile state is queried instead; states other than the two tested leave the
                // flag unchanged.
                if (0 == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    mHeadsetPlugIn = false
                    onHeadsetPlugChanged(false)
                } else if (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(
                        BluetoothProfile.HEADSET
                    )
                ) {
                    mHeadsetPlugIn = true
                    onHeadsetPlugChanged(true)
                }
            } else if ("android.intent.action.HEADSET_PLUG" == action) {
                // Broadcasts without a state extra are ignored; state 1 means plugged and any
                // other value means unplugged.
                if (intent.hasExtra("state")) {
                    val state = intent.getIntExtra("state", 0)
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "HEADSET_PLUG state :$state")
                    }
                    mHeadsetPlugIn = state == 1
                    onHeadsetPlugChanged(state == 1)
                }
            }
        }
    }

    private object MmcIdProvider {
        fun getMmcInfo(): String {
            // Builds "type,name,cid" from three sysfs files under mmcblk0; a file that cannot be
            // read leaves its slot empty, giving ",," when none can be read.
            return String.format(
                "%s,%s,%s",
                FileLineReader.readFirstLine("/sys/block/mmcblk0/device/type"),
                FileLineReader.readFirstLine("/sys/block/mmcblk0/device/name"),
                FileLineReader.readFirstLine("/sys/block/mmcblk0/device/cid")
            )
        }

        object FileLineReader {
            fun readFirstLine(path: String): String {
                return try {
                    // use closes the reader even when readLine throws; only the first line of the
                    // file is returned.
                    BufferedReader(FileReader(File(path))).use {
                        it.readLine()
                    }
                } catch (e: IOException) {
                    WeMeetLog.i("Log", "qimei: failed to read $path")
                    ""
                }
            }
        }
    }

    private val mNetworkListener: NetworkMonitor = NetworkMonitorFactory().createMonitor()

    private var mHeadsetPlugIn = false

    /**
     * Assigned after the initializers above it, so code that runs while the object is being
     * initialized, above this line, must not read mContext.
     */
    private val mContext: Context = AppLifecycleManager.application

    /**
     * Forwards connectivity changes to native; on disconnect the previous network type is reported
     * together with false.
     */
    private class NetworkStateListener : NetworkMonitor.Listener {
        override fun onConnected(type: Int) {
            WeMeetLog.i("Log", "onConnected")
            onNetworkChanged(type, true)
        }

        override fun onDisconnected(oldType: Int) {
            WeMeetLog.i("Log", "onDisconnected")
            onNetworkChanged(oldType, false)
        }
    }

    /**
     * A single receiver instance serves both broadcast actions; each call creates and registers a
     * new network listener and a new receiver.
     */
    fun registerReceiver() {
        @Suppress("DEPRECATION")
        mNetworkListener.register(mContext, NetworkStateListener())
        val mReceiver = HeadsetPlugReceiver()
        mContext.registerReceiver(mReceiver, IntentFilter("android.intent.action.HEADSET_PLUG"))
        mContext.registerReceiver(
            mReceiver,
            IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        )
    }
}
