/*
 * Builds the startup parameter map from debug settings, resource directory paths and the default
 * locale, and passes it to AppManager.setStartupInfo on every run. Only after that does it copy
 * string resources, once per app version and channel. Because the parameters are set before the
 * version check, an early return still leaves them in place. The copy stamp uses its own key,
 * app_string_version, so it is tracked separately from the raw and router copies.
 */
package com.tencent.wemeet.app.startup

import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.debugSettings
import com.tencent.wemeet.sdk.startup.StartupTask
import com.tencent.wemeet.sdk.wmp.PlatformExt

/**
 * 设置启动参数并拷贝字符串资源
 */
internal class CopyStringResourceTask(name: String = "CopyStringResourceTask") : StartupTask(name) {
  private val preferences = PreferenceManager.getDefaultSharedPreferences(AppLifecycleManager.application)
  private val stringVersionKey: String = "app_string_version"
  override fun run() {
    val params = HashMap<String, Any>()
    val app = AppLifecycleManager.application
    val debugPreferences = app.debugSettings()
    // Debug flags default to false and strings default to empty when absent; a null from getString
    // also becomes an empty string.
    params["set_debug_mode"] = debugPreferences.getBoolean("enable_debug_server", false)
    params["set_appid"] = debugPreferences.getString("server_appid", "") ?: ""
    params["data_realtime_report"] = debugPreferences.getBoolean("data_realtime_report", false)
    params["mock_config"] = debugPreferences.getBoolean("mock_config", false)
    params["data_directory"] = AppManager.getResourceDirPath(app, 0)
    params["storage_directory"] = AppManager.getResourceDirPath(app, 1)
    params["temp_directory"] = AppManager.getResourceDirPath(app, 2)
    params["domain"] = debugPreferences.getString("domain", "") ?: ""
    params["string_res_path"] = AppManager.getResourceDirPath(app, 3)
    params["color_res_path"] = AppManager.getResourceDirPath(app, 4)
    // resource_directory is directory 6, the same path the string resources are copied into below.
    params["resource_directory"] = AppManager.getResourceDirPath(app, 6)
    params["language"] = LocaleManager.defaultLocale
    AppManager.setStartupInfo(params)
    WeMeetLog.i(TAG, "params $params")

    WeMeetLog.i(TAG, "copyAppCommonStringResource")
    val appVersionCode = "${PlatformExt.appVersion}_${BuildVariant.channelId}"
    if (preferences.getString(stringVersionKey, "") == appVersionCode) {
      return
    }

    val targetDir = AppManager.getResourceDirPath(app, 6)
    AppManager.copyResources(AppLifecycleManager.application, targetDir)
    // The stamp is written only after copyResources returns. If that call throws, no stamp is
    // saved and the copy is retried on the next start.
    val ret = preferences.edit().putString(stringVersionKey, appVersionCode).commit()
    if (!ret) {
      WeMeetLog.e(TAG, "refresh version_code failed")
    }
  }
}
