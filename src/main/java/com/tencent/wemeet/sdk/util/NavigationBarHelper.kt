/*
 * Rescales and restores display density for small screens and computes the navigation bar height.
 * adjustDensityForSmallScreen rewrites only the activity's DisplayMetrics so that its width spans
 * 375 dp, while restoreDensity copies the system metrics back into both the activity and the
 * application. getNavigationBarHeight first asks hasNavigationBar, which combines a framework
 * resource, a system property and several settings flags, and only then reads the framework
 * dimension.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object NavigationBarHelper {

    private const val TAG = "Log"

    fun adjustDensityForSmallScreen(activity: Activity) {
        var displayMetrics = DisplayMetrics()
        val windowManager: WindowManager = activity.getWindowManager()
        // Real metrics include system decorations, so the size check uses the full physical
        // display rather than the app window.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics)
        val density = displayMetrics.density
        if (BuildConfig.FLAVOR != "publish_release"){
            WeMeetLog.d(TAG,
                "density = "+density+
                        " , heightPx = "+displayMetrics.heightPixels+
                        " ,widthPx = "+displayMetrics.widthPixels+
                        ", densityDpi = "+displayMetrics.densityDpi
            )
        }
        // Only displays shorter than 960 physical pixels are rescaled; taller ones keep the system
        // density.
        if (displayMetrics.heightPixels >= 960) {
            return
        }
        applyDensity(activity)
    }

    private const val DEFAULT_WIDTH = 375

    /**
     * Sets density so that designWidth dp spans the window's width, or its height when useHeight
     * is set. Example: 720 px wide gives density 720 / 375 = 1.92 and densityDpi 160 × 1.92 = 307
     * after truncation. scaledDensity keeps the system font-scale ratio: with system density 2.0
     * and scaledDensity 2.3, the ratio 1.15 yields 1.92 × 1.15 = 2.208.
     */
    private fun applyDensity(activity: Activity, designWidth: Int = DEFAULT_WIDTH, useHeight: Boolean = false) {
        val appDisplayMetrics = Resources.getSystem().displayMetrics
        val activityDisplayMetrics = activity.resources.displayMetrics
        if (useHeight) {
            activityDisplayMetrics.density =
                activityDisplayMetrics.heightPixels.toFloat() / designWidth
        } else {
            activityDisplayMetrics.density =
                activityDisplayMetrics.widthPixels.toFloat() / designWidth
        }
        val scaleScreen = appDisplayMetrics.scaledDensity / appDisplayMetrics.density
        activityDisplayMetrics.scaledDensity = activityDisplayMetrics.density * scaleScreen
        activityDisplayMetrics.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * activityDisplayMetrics.density).toInt()
    }
    
    /**
     * Undoes applyDensity by copying the unmodified metrics from Resources.getSystem into both the
     * activity and the application metrics.
     */
    fun restoreDensity(activity: Activity) {
        val appDisplayMetrics = Resources.getSystem().displayMetrics
        val application = AppGlobals.application
        val applicationDisplayMetrics = application.resources.displayMetrics
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics?.density = appDisplayMetrics.density
        activityDisplayMetrics?.scaledDensity = appDisplayMetrics.scaledDensity
        activityDisplayMetrics?.densityDpi = appDisplayMetrics.densityDpi
        applicationDisplayMetrics?.density = appDisplayMetrics.density
        applicationDisplayMetrics?.scaledDensity = appDisplayMetrics.scaledDensity
        applicationDisplayMetrics?.densityDpi = appDisplayMetrics.densityDpi
    }

    fun getNavigationBarHeight(context: Context): Int {
        if (!hasNavigationBar(context.resources, context.contentResolver)) {
            return 0
        }
        var dimen = 0
        // Looked up by name in the framework package; 0 means the resource is absent, and the
        // height then stays 0.
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            dimen = context.resources.getDimensionPixelSize(resourceId)
        }
        return dimen
    }

    /**
     * Calls the hidden SystemProperties.get through reflection; any failure is logged, and the
     * result falls back to an empty string, as does a null return.
     */
    private fun getSystemProperty(key: String?): Any {
        var prop: Any? = ""
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            prop = get.invoke(null, key)
        } catch (e: Exception) {
            WeMeetLog.e(TAG, "getProperty error:${e.message}")
        }

        return prop ?: ""
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then applies overrides in order.
     * Only the qemu.hw.mainkeys property can switch the result to true, with "0"; every later
     * check can only switch it to false.
     */
    private fun hasNavigationBar(resources: Resources, contentResolver: ContentResolver): Boolean {
        var hasNavigationBar = false
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id)
            if (BuildConfig.FLAVOR != "publish_release") WeMeetLog.d(TAG, "hasNavigationBar: $hasNavigationBar")
        }
        val mNavigationBarOverride = getSystemProperty("qemu.hw.mainkeys")
        if (BuildConfig.FLAVOR != "publish_release") WeMeetLog.d(TAG, "navBarOverride: $mNavigationBarOverride")
        // "1" means hardware keys are present, so there is no bar; "0" forces a bar; an empty or
        // other value leaves the resource's answer.
        when (mNavigationBarOverride.toString()) {
            "1" -> hasNavigationBar = false
            "0" -> hasNavigationBar = true
        }

        var navigationBarIsMin = 0
        // The same key is read from System settings before Lollipop and from Global settings
        // afterwards; a value of 1 means the bar is minimised.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            navigationBarIsMin =
                Settings.System.getInt(contentResolver, "navigationbar_is_min", 0)
        } else {
            navigationBarIsMin =
                Settings.Global.getInt(contentResolver, "navigationbar_is_min", 0)
        }
        if (BuildConfig.FLAVOR != "publish_release") WeMeetLog.d(TAG, "navigationBarIsMin: $navigationBarIsMin")
        if (navigationBarIsMin == 1) {
            hasNavigationBar = false
        }
        val vivoNavigationGestureEnabled =
            Settings.Secure.getInt(contentResolver, "navigation_gesture_on", 0) ==
                    1
        val vivoR15NavigationGestureEnabled  =   Settings.Secure.getInt(contentResolver, "manual_hide_navigationbar", 0) ==
                    1
        val samsungNavigationBarHidden =
            Settings.Global.getInt(contentResolver, "navigationbar_hide_bar_enabled", 0) == 1
        if (BuildConfig.FLAVOR != "publish_release") WeMeetLog.d(TAG, "vivoNavigationGestureEnabled: $vivoNavigationGestureEnabled, vivoR15NavigationGestureEnabled: ${vivoR15NavigationGestureEnabled} samsungNavigationBarHidden: $samsungNavigationBarHidden")
        // Any one of the three gesture or hide flags set to 1 hides the bar.
        hasNavigationBar =
            if (vivoNavigationGestureEnabled or samsungNavigationBarHidden or vivoR15NavigationGestureEnabled
            ) {
                false
            } else hasNavigationBar

        //todo 在设置里隐藏导航栏会不会导致错误判断

        // 该方法存在问题：通过adb shell settings put global policy_control immersive.full=;immersive.status=*
        // 或者 adb shell settings put global policy_control immersive.full=* 添加的不显示
        // 检测不到，导致错误判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Guarded because Settings.Global only exists from API 17.
            val isNotch = Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0) == 1
            if (isNotch) {
                hasNavigationBar = false
            }
        }

        return hasNavigationBar
    }
}
