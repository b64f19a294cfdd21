/*
 * Wraps package-related system calls: launching the installer for an APK, opening the system
 * app-details screen, checking whether the screen is interactive, and looking up installed
 * packages. Installer and details screens are started from AppGlobals.application, so each intent
 * carries FLAG_ACTIVITY_NEW_TASK. The package queries share findPackageInfo, which turns any
 * lookup failure into null.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import java.io.File

@WemeetModule(name = "app")
object AppPackageUtil {
    private const val TAG = "Log"

    fun installApk(path: String) {
        var uri = Uri.fromFile(File(path))
        val intent = Intent(Intent.ACTION_VIEW)
        // Set before the version check so that addFlags below keeps NEW_TASK alongside the read
        // grant; starting from the application context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //Android7.0之后获取uri要用contentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = WeMeetFileProvider.getFileUri(AppGlobals.application, File(path))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // 确保上级目录可访问、文件可读
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below N the installer reads the raw file path, so the parent directory is made
            // traversable and the file readable by everyone.
            val storageRoot: File? = File(path).getParentFile()
            if (storageRoot != null) {
                storageRoot.setExecutable(true, false)
            }
            File(path).setReadable(true, false)
        }

        WeMeetLog.i(TAG, "package_ready stat intent= $path")

        //安装应用程序
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        AppGlobals.application.startActivity(intent)
    }

    fun openOwnAppDetails() {
        openAppDetails(AppGlobals.application.getPackageName())
    }

    fun openAppDetails(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.parse("package:$packageName"))
        AppGlobals.application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** 屏幕是否打开 */
    fun isScreenInteractive(context: Context): Boolean {
        val pm = (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
        return if (pm != null) {
            // 20 is the first level with isInteractive; older levels fall back to isScreenOn.
            // Without a PowerManager the result is false.
            if (Build.VERSION.SDK_INT >= 20) {
                pm.isInteractive()
            } else {
                pm.isScreenOn()
            }
        } else false
    }

    /**
     * 检查app是否已安装
     *
     * @param pkgName
     * @param context
     * @return true 表示安装了 否则false
     */
    fun isPackageInstalled(pkgName: String, context: Context): Boolean {
        return findPackageInfo(pkgName, context) != null
    }

    private fun findPackageInfo(pkgName: String, context: Context): PackageInfo? {
        try {
            // Throws NameNotFoundException for a package that is not installed; the catch maps
            // that and any other exception to null.
            val pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
            return pi

        } catch (e: Exception) {
            WeMeetLog.e(TAG, "$e.toString")
            return null
        }
    }


    fun getPackageUid(pkgName: String, context: Context): Int {
        val packageInfo: PackageInfo? = findPackageInfo(pkgName, context)
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            return packageInfo.applicationInfo!!.uid
        }
        // -1 means the package or its application info was not found.
        return -1
    }
}
