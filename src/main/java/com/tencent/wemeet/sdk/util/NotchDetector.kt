/*
 * Decides once per process whether the screen has a notch and caches the answer in mFlag. It
 * combines several probes: a system property, a package-manager system feature, and two vendor
 * classes reached through reflection. Each reflective probe returns false on any Throwable, so
 * where a vendor API is absent only the other checks count. isNotchDevice ORs all the probes with
 * a model-name match. The public probes can also be called directly, but those calls are not
 * cached.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.util.Locale

object NotchDetector {
    // 1: notch, 0: no notch, -1: not yet detected
    private var mFlag = -1

    fun isNotchDevice(context: Context): Boolean {
        // Detection runs only while the flag is -1; afterwards the cached 1 or 0 is returned, even
        // for a different context.
        if (mFlag == -1) {
            val isOneplusA6000: Boolean
            val model = try { Build.MODEL } catch (e: Throwable) { "" }
            isOneplusA6000 = "ONEPLUS A6000".equals(model, ignoreCase = true)
            mFlag = if (isOppoHeteromorphic(context) || hasFtNotch() || hasMiuiNotch() || hasHuaweiNotch() || isOneplusA6000) {
                1
            } else {
                0
            }
        }
        return mFlag == 1
    }

    fun hasMiuiNotch(): Boolean {
        return try {
            val clazz = Class.forName( "android.os.SystemProperties" )
            val method = clazz.getDeclaredMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            method.invoke(clazz, "ro.miui.notch", 0) == 1
        } catch(t: Throwable) {
            false
        }
    }

    fun isOppoHeteromorphic(context: Context): Boolean {
        var BRAND = Build.BRAND
        if (!TextUtils.isEmpty(BRAND)) {
            BRAND = BRAND.toLowerCase(Locale.getDefault())
        }
        // The brand is lowercased first, so any capitalisation of the name matches.
        if ("oppo" == BRAND) {
            val pm = context.packageManager
            if (pm != null) {
                return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            }
        }
        return false
    }

    fun hasFtNotch(): Boolean {
        return try {
            val clazz = Class.forName("android.util.FtFeature")
            val method = clazz.getDeclaredMethod("isFeatureSupport", Int::class.java)
            method.invoke(clazz, 0x00000020) as Boolean
        } catch (t: Throwable) {
            false
        }
    }

    fun hasHuaweiNotch(): Boolean {
        return try {
            val clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil")
            val method = clazz.getDeclaredMethod("hasNotchInScreen")
            method.invoke(clazz) as Boolean
        } catch (t: Throwable) {
            false
        }
    }
}
