/*
 * Sends a WeChat mini program card to a chat session. params.url is set on the object as the web
 * page fallback, and params.path is the page to open.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask

internal open class WeChatMiniProgramShare(private val params : ShareParams): ShareTask() {
  /**
   * 判断当前设备是否安装了该应用
   *
   * @param context The Android application context
   */
  override fun isInstalled(context: Context): Boolean {
    return WeChatApi.api.isWXAppInstalled
  }

  override val sortOrder: Int
    get() = R.string.wechat_not_installed

  /**
   * 执行分享操作
   */
  override fun doShare(activity: Activity) {
    val mp = WXMiniProgramObject()
    mp.webpageUrl = params.url // 低版本微信兼容
    mp.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
    mp.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
    mp.path = params.path // 路径

    val msg = WXMediaMessage(mp)
    msg.title = params.title
    msg.description = params.summary

    // The message actually sent is built here, always with the default thumbnail resource,
    // whatever params.thumb.source says. The transaction uses the "webpage" label.
    val msgObj = WeChatApi.createMessageWithThumbRes(params.title, params.summary, mp, params.thumb.defaultRes)
    val req = WeChatApi.buildRequest(msgObj, WeChatApi.buildTransaction("webpage"), SendMessageToWX.Req.WXSceneSession)
    WeChatApi.api.sendReq(req)
  }
}
