/*
 * Startup task that starts AppsFlyer attribution through AppsFlyerInitializer, passing true as
 * StartupTask's second argument.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.app.attribution.AppsFlyerInitializer
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.startup.StartupTask

internal class InternationalTask(name: String = "InternationalTask") : StartupTask(name, true) {
  override fun run() {
    AppsFlyerInitializer.initAppsFlyer(AppLifecycleManager.application)
  }
}
