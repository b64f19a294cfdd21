/*
 * Copies raw resource assets into resource directory 5 once per app version and channel, spreading
 * the copies over a thread pool. run compares a version stamp stored in the default shared
 * preferences, submits one CopyFileRunnable per usable path, waits for the pool to finish, and
 * writes the new stamp only if no copy failed. The runnables share the task's copySucceeded flag
 * and clear it on error, so after a failed copy the stamp stays unchanged and the next start
 * copies everything again.
 */
package com.tencent.wemeet.app.startup

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.RawResourceList
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.startup.StartupTask
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.wmp.PlatformExt
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal const val TAG = "Log"

internal class CopyRawTask(name: String = "CopyRawTask") : StartupTask(name) {
  /**
   * Starts true and is only ever set to false, by a runnable or when the wait is interrupted. It
   * is volatile so that run sees writes made on pool threads.
   */
  @Volatile private var copySucceeded = true
  private val preferences: SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(AppLifecycleManager.application)

  override fun run() {
    // The stamp looks like "<appVersion>_<channelId>". A match with the stored value means this
    // build's files were already copied, so the method returns early.
    val appVersionCode = "${PlatformExt.appVersion}_${BuildVariant.channelId}"
    if (preferences.getString("app_version", "") == appVersionCode) {
      return
    }
    val app = AppLifecycleManager.application
    val targetDir = AppManager.getResourceDir(app, 5)
    if (!targetDir.exists()) {
      targetDir.mkdirs()
    }

    // Uses one thread per core, but never fewer than 2, even on a single-core device.
    val threadNum = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
    val executor = Executors.newFixedThreadPool(threadNum)
    // Skips .DS_Store entries under raw and any path without a dot. For example,
    // "raw/readme".split(".") has one part and is dropped, while "raw/a.png" has two parts and is
    // kept.
    RawResourceList.resourcePaths
      .filter { !(it.startsWith("raw/.DS_Store") || it.split(".").size < 2) }
      .forEach { executor.execute(CopyFileRunnable(it, this, executor, targetDir, app)) }

    // After shutdown, queued copies still run but no new ones are accepted, so awaitTermination
    // returns once every submitted copy has ended.
    executor.shutdown()
    try {
      executor.awaitTermination(Int.MAX_VALUE.toLong(), TimeUnit.MILLISECONDS)
    } catch (e: InterruptedException) {
      copySucceeded = false
      WeMeetLog.fault(TAG, e.toString())
    }
    if (!copySucceeded) {
      WeMeetLog.fault(TAG, "copy failed")
      return
    }
    // commit writes synchronously and returns whether the write worked. A false result is only
    // logged, so the stamp stays old and the copy repeats on the next start.
    val ret = preferences.edit().putString("app_version", appVersionCode).commit()
    if (!ret) {
      WeMeetLog.e(TAG, "refresh version_code failed")
    }
  }

  private class CopyFileRunnable(private val assetPath: String, private val task: CopyRawTask, private val service: ExecutorService, private val targetDir: File, private val application: Application) : Runnable {
    override fun run() {
      try {
        // Drops the first path segment, so "raw/sub/a.png" becomes "sub/a.png" under targetDir.
        // Any subfolders are created just below.
        val targetFileName = assetPath.substringAfter(File.separatorChar)
        val toFile = File(targetDir, targetFileName)

        toFile.parentFile?.apply {
          if (!exists()) {
            // 调试日志仅在非 publish_release 构建中输出
            if ("publish_release" != "publish_release") {
              WeMeetLog.d(TAG, "mkdirs $path")
            }
            mkdirs()
          }
        }
        if ("publish_release" != "publish_release") {
          WeMeetLog.d(TAG, "copy: toFile = $toFile")
        }
        FileUtil.copyStream(BufferedInputStream(application.assets.open(assetPath)), BufferedOutputStream(FileOutputStream(toFile)))
        if ("publish_release" != "publish_release") {
          WeMeetLog.d(TAG, "copy success: toFile = $toFile")
        }
      } catch (e: Exception) {
        task.copySucceeded = false
        // 记录日志后在主线程重新抛出异常
        WeMeetLog.e(TAG, "threadId ${Thread.currentThread()}", e)
        // The flag is cleared first, so run skips the stamp. The exception is then rethrown on the
        // main thread, where the failure surfaces outside the pool.
        AppLifecycleManager.postOnMainThread { throw e }
      }
    }
  }
}
