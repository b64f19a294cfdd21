package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.startup.StartupTask

internal class InitBeautyBridgeTask(name: String = "InitBeautyBridgeTask") : StartupTask(name) {
  override fun run() {

  }
}
