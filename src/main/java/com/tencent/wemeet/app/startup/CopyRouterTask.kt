/*
 * Startup task that installs router resources into resource directory 7 once per app version and
 * channel. If the stamp stored under app_router_version already matches, it returns at once.
 * Otherwise it creates the directory when missing, calls installRouterResources, and then saves
 * the new stamp.
 */
package com.tencent.wemeet.app.startup

import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.startup.StartupTask
import com.tencent.wemeet.sdk.wmp.PlatformExt

internal class CopyRouterTask(name: String = "CopyRouterTask") : StartupTask(name) {
  private val preferences = PreferenceManager.getDefaultSharedPreferences(AppLifecycleManager.application)
  private val routerVersionKey = "app_router_version"

  override fun run() {
    val appVersionCode = "${PlatformExt.appVersion}_${BuildVariant.channelId}"
    if (preferences.getString(routerVersionKey, "") == appVersionCode) {
      return
    }

    val app = AppLifecycleManager.application
    val routerDir = AppManager.getResourceDir(app, 7)
    if (!routerDir.exists()) {
      routerDir.mkdirs()
    }
    AppManager.installRouterResources(app, routerDir)

    // The stamp is saved once installRouterResources returns. A failed commit is only logged, so
    // the install runs again on the next start.
    val ret = preferences.edit().putString(routerVersionKey, appVersionCode).commit()
    if (!ret) {
      WeMeetLog.e(TAG, "refresh version_code failed")
    }
  }
}
