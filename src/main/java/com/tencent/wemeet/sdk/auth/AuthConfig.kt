/*
 * Shared login settings; appId and schema start empty and are copied into each WeCom request, so
 * they need to be set before login or contact picking.
 */
package com.tencent.wemeet.sdk.auth

import com.tencent.wemeet.sdk.app.AppLifecycleManager

object AuthConfig {
  private val isDevBuild =
    AppLifecycleManager.application.packageName == "com.tencent.wemeet.dev"

  val wechatAppId: String
    get() = "YOUR_WECHAT_APP_ID"

  var appId = ""
  var schema = ""
}
