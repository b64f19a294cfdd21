/*
 * Startup task whose only step is AppManager.initialize, built with StartupTask's second argument
 * set to true.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.startup.StartupTask

internal class CreateApplicationVmTask(name: String = "CreateApplicationVmTask") : StartupTask(name, true) {
  override fun run() {
    AppManager.initialize()
  }
}
