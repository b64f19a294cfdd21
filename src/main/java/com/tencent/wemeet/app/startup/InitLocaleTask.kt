/*
 * Startup task that runs LocaleManager.initLocale and then applyLocale on the application, in that
 * order.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.startup.StartupTask

internal class InitLocaleTask(name: String = "InitLocaleTask") : StartupTask(name) {
  override fun run() {
    LocaleManager.initLocale(AppLifecycleManager.application)
    LocaleManager.applyLocale(AppLifecycleManager.application)
  }
}
