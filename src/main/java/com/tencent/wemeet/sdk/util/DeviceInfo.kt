/*
 * Reads screen, display and storage metrics from the application resources and system services,
 * and supplies device identifiers. Identifier lookups go through getOrCacheSetting, which persists
 * each value in deviceInfoCache under its key, so later calls and later processes read the cache
 * instead of the system. getImei and getDeviceId add an in-memory layer over getAndroidId that
 * lasts for the process. getEncryptKey keeps its own entry under "encrypt_key" and does not check
 * privacy consent.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.Surface
import android.view.WindowManager
import com.tencent.wemeet.ktextensions.deviceInfoCache
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.base.AppGlobals
import java.io.File

/**
 * 设备信息工具类
 */
object DeviceInfo {
    /**
     * 获取屏幕方向
     */
    fun getOrientation(): Int {
        // Returns one of the Configuration.ORIENTATION_* constants for the application's current
        // configuration.
        return AppGlobals.application.resources.configuration.orientation
    }

    /**
     * 获取状态栏高度
     * @return 以像素（px）为单位的状态栏高度
     */
    fun getStatusBarHeight(): Int {
        val resources = AppGlobals.application.resources
        // getIdentifier returns 0 when the platform has no such dimension, which makes the method
        // return 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else 0
    }

    /**
     * 获取屏幕宽度
     * @return 以像素（px）为单位的屏幕宽度
     */
    fun getScreenWidth(): Int {
        val metrics = AppGlobals.application.resources.displayMetrics
        return metrics.widthPixels
    }

    /**
     * 获取屏幕高度
     * @return 以像素（px）为单位的屏幕高度
     */
    fun getScreenHeight(): Int {
        val metrics = AppGlobals.application.resources.displayMetrics
        return metrics.heightPixels
    }

    /**
     * 截图
     */
    fun captureScreenshot(context: Activity): Bitmap? {
        val view = context.window.decorView
        // The cache must be enabled and built before reading drawingCache. The bitmap is copied
        // out before destroyDrawingCache, because destroying the cache frees its bitmap.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val cache = view.drawingCache
        // An unmeasured view (zero size) or a missing cache yields null.
        if (view.measuredWidth != 0 && view.measuredHeight != 0 && cache != null) {
            val snapshot = Bitmap.createBitmap(cache, 0, 0, view.measuredWidth, view.measuredHeight)
            view.isDrawingCacheEnabled = false
            view.destroyDrawingCache()
            return snapshot
        }
        return null
    }

    /**
     * 获取设备名称（蓝牙名称，取不到时用厂商名）
     */
    fun getDeviceName(): String {
        // Null when the device has no Bluetooth adapter or the name is unavailable.
        return BluetoothAdapter.getDefaultAdapter()?.name ?: getFallbackManufacturer()
    }

    /**
     * Uses the same cache key as getManufacturerName, so both read one stored entry.
     */
    private fun getFallbackManufacturer(): String {
        val systemProperty = "ro.product.manufacturer"
        return getOrCacheSetting(systemProperty) { Build.MANUFACTURER }
    }

    fun getManufacturerName(): String {
        val systemProperty = "ro.product.manufacturer"
        return getOrCacheSetting(systemProperty) { Build.MANUFACTURER }
    }

    /**
     * 获取密钥（AndroidId）
     */
    fun getEncryptKey(context: Context): String {
        // An empty default marks the value as not yet stored.
        val cachedKey = context.deviceInfoCache.getString("encrypt_key", "")
        if (cachedKey.isNullOrEmpty()) {
            val androidId = Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
            context.deviceInfoCache.edit().putString("encrypt_key", androidId).apply()
            return androidId!!
        }
        return cachedKey
    }

    fun getAndroidId(context: Context): String {
        return getOrCacheSetting(Settings.System.ANDROID_ID) {
            Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
        }
    }

    // 优先读取缓存；未缓存且未同意隐私协议时返回 " "
    private fun getOrCacheSetting(key: String, block: () -> String): String {
        val application = AppGlobals.application
        val cachedValue = application.deviceInfoCache.getString(key, "")
        if (!cachedValue.isNullOrEmpty()) {
            return cachedValue
        }
        // The space is not stored, so once consent is granted the next call runs block and caches
        // the real value.
        if (!application.isPrivacyAgreementGranted()) return " "

        val result = block()
        // apply writes asynchronously. An empty result is stored, but it still counts as uncached,
        // so block runs again next time.
        application.deviceInfoCache.edit().putString(key, result).apply()
        return result
    }

    private const val ZERO_IMEI = "000000000000000"
    private var cachedImei: String = ""
    private var cachedDeviceId: String = ""

    fun getImei(context: Context): String {
        // isNotBlank makes the pre-consent " " count as unset, so the lookup is retried on the
        // next call.
        if (cachedImei.isNotBlank()) return cachedImei

        cachedImei = getAndroidId(context)

        // Only the length is logged, not the identifier.
        LogBridge.debug("imei length = ${cachedImei.length}")

        return cachedImei
    }

    fun getDeviceId(context: Context): String {
        // Once set, the value is kept for the process; a value built before consent, e.g. "
        // __", is not kept.
        if (cachedDeviceId.isNotEmpty()) return cachedDeviceId

        val androidId = getAndroidId(context)
        if (androidId.isBlank()) return androidId + "__"
        // For example, "abc" becomes "abc__".
        cachedDeviceId = androidId + "__"
        return cachedDeviceId
    }

    private fun getExternalStorageDir(): File? {
        // Storage sizes are reported only while external storage is mounted; otherwise callers get
        // 0.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory()
        } else null
    }

    fun getTotalStorage(): Long {
        return getExternalStorageDir()?.totalSpace ?: 0
    }

    fun getAvailableStorage(): Long {
        // Bytes usable by this app, which can be fewer than the free bytes.
        return getExternalStorageDir()?.usableSpace ?: 0
    }

    /*
     * 返回屏幕旋转的角度
     */
    fun getRotationDegrees(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Unknown rotation values map to 0.
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }
}
