/*
 * Checks whether a fixed external package is installed and opens it in two ways.
 * isPcManagerInstalled delegates to AppPackageUtil, openToolPage opens a web page with a VIEW
 * intent, and openDiskCleanup starts a named activity in that package with extras. Both launchers
 * catch any Throwable from startActivity and log it instead of letting it propagate.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object PcManagerHelper {
    private const val PC_MANAGER_PACKAGE_NAME = "com.tencent.qqpimsecure"
    private val TAG = "Log"

    fun isPcManagerInstalled(context: Context): Boolean {
        return AppPackageUtil.isPackageInstalled(PC_MANAGER_PACKAGE_NAME, context)
    }

    fun openToolPage(context: Context) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val url = "https://tool.example/j/meeting"
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (t: Throwable) {
            WeMeetLog.e(TAG, "$t.toString")
        }
    }

    fun openDiskCleanup(context: Context) {
        // Logs only outside the publish_release build; the variant is fixed at compile time
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(TAG, "jumpToDiskCleanup")
        }
        // The calling app's own package name is passed to the target activity as platform_id.
        val platformId = context.packageName
        val intent = Intent().apply {
            setClassName("com.tencent.qqpimsecure", "com.tencent.server.fore.QuickLoadActivity")
            action = "android.intent.action.VIEW"
            putExtra("platform_id", platformId)
            putExtra("show_channel", "102792")
            putExtra("dest_view", 0xab0001)
            // NEW_TASK allows starting the activity from a non-Activity context, and combined with
            // MULTIPLE_TASK a new task is created even if one already exists.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        }
        try {
            context.startActivity(intent)
        } catch (t: Throwable) {
            WeMeetLog.e(TAG, "$t.toString")
        }
    }
}
