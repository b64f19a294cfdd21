/*
 * Looks up the display label of an installed package through the PackageManager, and returns the
 * supplied default when the package is not found.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 获取应用标签
 */
@WemeetModule(name = "app")
object AppLabelResolver {
    fun getAppLabel(context: Context, packageName: String, default: String): String {
        val pm = context.packageManager
        // A missing package yields null here instead of an exception, so the default is used.
        val appInfo = try {
            pm.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return (if (appInfo != null) pm.getApplicationLabel(appInfo) else default) as String
    }
}
