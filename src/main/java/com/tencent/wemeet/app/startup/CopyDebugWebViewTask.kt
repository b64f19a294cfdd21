/*
 * Startup task that copies every entry of the debug_webview asset folder into a debug_webview
 * directory under the app's files dir, creating that directory first when it is missing.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.startup.StartupTask
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.storage.StorageDirs
import java.io.File

internal class CopyDebugWebViewTask : StartupTask("CopyDebugWebViewTask") {
  override fun run() {
    val app = AppLifecycleManager.application

    val debugWebViewDir = File(StorageDirs.filesDir(app), "debug_webview")
    if (!debugWebViewDir.exists()) {
      debugWebViewDir.mkdirs()
    }
    // A null listing copies nothing. Each entry keeps its name, so the asset debug_webview/a.js is
    // written to <filesDir>/debug_webview/a.js.
    app.assets.list("debug_webview")?.forEach {
      val toFile = File(debugWebViewDir, it)
      // 调试日志仅在非 publish_release 构建中输出
      if ("publish_release" != "publish_release") {
        WeMeetLog.d(TAG, "copy debug_webview: $toFile")
      }
      FileUtil.copyAssets(AppLifecycleManager.application.assets, "debug_webview/$it", toFile)
      if ("publish_release" != "publish_release") {
        WeMeetLog.d(TAG, "copy debug_webview success: toFile = $toFile")
      }
    }
  }
}
