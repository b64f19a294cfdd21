/*
 * Helpers that identify the current process of an Application. The current name comes from
 * ProcessNameResolver through a Memoizer, with a null result turned into an empty string.
 * isMainProcess compares that name with the package name. The two read helpers are public so that
 * the resolver can call them as fallbacks.
 */
package com.tencent.wemeet.sdk.runtime

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.tencent.wemeet.sdk.util.Memoizer
import com.tencent.wemeet.sdk.util.create

object ProcessUtils {

    private val currentProcessNameCache: Memoizer<Application, String> =
        create(ProcessNameResolver::resolveCurrentProcessName)

    @JvmStatic
    fun getProcessNameFromLoadedApk(application: Application) = readProcessNameFromLoadedApk(application)

    @JvmStatic
    fun getProcessNameFromActivityManager(application: Application) = readProcessNameFromActivityManager(application)

    @JvmStatic
    fun getCurrentProcessName(application: Application) = currentProcessNameCache(application).orEmpty()

    @JvmStatic
    val Application.isMainProcess get() = packageName == getCurrentProcessName(this)

    /**
     * Process.isIsolated reports on the calling process itself; the Application receiver is not
     * used.
     */
    @JvmStatic
    val Application.isRenderProcess get() = Process.isIsolated()

    @JvmStatic
    fun isMainProcessAlive(context: Context): Boolean {
        val myProcesses = (context.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager).runningAppProcesses
        // Alive means that some running process has exactly the package name; a null process list
        // counts as not alive.
        return myProcesses?.any { it.processName == context.packageName } == true
    }

    private fun readProcessNameFromLoadedApk(application: Application): String? =
        try {
            // Walks Application.mLoadedApk, then its mActivityThread, and calls getProcessName on
            // that. Any exception along the way, such as a field missing on this Android version,
            // is printed and yields null, so the resolver falls back.
            val mLoadedApkField = Application::class.java.getField("mLoadedApk")
            mLoadedApkField.isAccessible = true
            val mLoadedApk = mLoadedApkField.get(application)

            val mActivityThreadField = mLoadedApk.javaClass.getDeclaredField("mActivityThread")
            mActivityThreadField.isAccessible = true
            val mActivityThread = mActivityThreadField.get(mLoadedApk)
            val getProcessNameMethod = mActivityThread.javaClass.getDeclaredMethod("getProcessName")
            val processName = getProcessNameMethod.invoke(mActivityThread)
            processName as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    @Suppress("DEPRECATION")
    private fun readProcessNameFromActivityManager(application: Application) =
        application.getSystemService(Context.ACTIVITY_SERVICE)
            .let { it as ActivityManager }.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }?.processName
            .orEmpty()
}
