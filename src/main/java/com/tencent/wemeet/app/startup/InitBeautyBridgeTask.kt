/*
 * Startup task that initialises BeautyBridge with the application object. It does not pass the
 * second StartupTask argument that some other tasks set.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.beauty.BeautyBridge
import com.tencent.wemeet.sdk.startup.StartupTask

internal class InitBeautyBridgeTask(name: String = "InitBeautyBridgeTask") : StartupTask(name) {
  override fun run() {
    BeautyBridge.init(AppLifecycleManager.application)
  }
}
