/*
 * Shares a meeting into WeChat as a mini program card, or, when the client reports an API level at
 * or below a fixed threshold, launches the mini program directly. share() wraps the caller's
 * optional (code, message) callback in a MiniProgramCallback. It registers that wrapper with
 * WeChatApi before sending the request, and the wrapper removes itself after its first response.
 * When WeChat is not installed, the callback gets code 1 at once and nothing is registered.
 */
package com.tencent.wemeet.sdk.share.channel

import android.text.TextUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.share.ShareParams

open class MiniProgramShare(
  private val activityId: String?,
  private val meeting_code: String,
  private val params: ShareParams?
) {

  companion object {
    private const val ORIGINAL_ID = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
  }

  /**
   * 分享
   */
  fun share(callback: ((Int, String)->Unit)?) {
    // Checked first so that no response callback is registered for a request that can never be
    // answered.
    if (!isAppInstalled()) {
      callback?.invoke(1,"app not installed")
      return
    }

    WeMeetLog.i("Log", "wxAppSupportAPI:${WeChatApi.api.wxAppSupportAPI}")
    WeMeetLog.i("Log", "SUPPORTED_SEND_MINIPROGRAM_SECRET_MESSAGE:654315776")
    val wxCallback = MiniProgramCallback(callback)
    // Picks the request kind by the client's API level. Both paths put meeting_code into the same
    // page path and differ only in the f query value: 2 here and 1 in the launch path.
    if(WeChatApi.api.wxAppSupportAPI > 654315776) {
      // 使用是否安全方式跳转
      val miniProgramObj = WXMiniProgramObject()
      miniProgramObj.userName = ORIGINAL_ID
      miniProgramObj.path = "pages/detail/detail?m=$meeting_code&f=2"
      miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
      miniProgramObj.webpageUrl = params?.url   // 兼容低版本的平台
      miniProgramObj.isSecretMessage = true
      miniProgramObj.withShareTicket = false
      // A non-empty activityId turns on the share ticket and attaches the id as an extra. When it
      // is null or empty, withShareTicket stays false.
      if (!TextUtils.isEmpty(activityId)) {
        miniProgramObj.withShareTicket = true
        miniProgramObj.putExtra("_wx_mini_program_key_activity_id", activityId)
      }
      val msg = WXMediaMessage(miniProgramObj)
      msg.title = params?.title
      msg.description = params?.summary
      msg.thumbData = params?.thumb?.data
      val req = SendMessageToWX.Req()
      req.transaction = createTransactionId("miniProgram")
      req.message = msg
      req.scene = SendMessageToWX.Req.WXSceneSession
      WeChatApi.addRespCallback(wxCallback)
      // 发送到拉起小程序
      WeChatApi.api.sendReq(req)
    } else {
      WeChatApi.addRespCallback(wxCallback)
      // 使用旧版本的拉起
      val req = WXLaunchMiniProgram.Req()
      req.userName = ORIGINAL_ID
      req.path = "pages/detail/detail?m=$meeting_code&f=1"
      req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
      WeChatApi.api.sendReq(req)
    }
  }

  fun isAppInstalled() = WeChatApi.api.isWXAppInstalled

  /**
   * Builds the id as the type prefix followed by the current epoch milliseconds, so "miniProgram"
   * becomes "miniProgram" plus the millis digits. Two calls in the same millisecond produce the
   * same id.
   */
  private fun createTransactionId(type: String?): String {
    return if (type == null) {
      System.currentTimeMillis().toString()
    } else {
      type + System.currentTimeMillis()
    }
  }

  /**
   * Adapts the caller's callback to the function type that WeChatApi stores, so the same object
   * can be registered and later removed.
   */
  class MiniProgramCallback(
    private val callback: ((Int, String)->Unit)?
  ): (BaseResp)->Unit {
    override fun invoke(resp: BaseResp) {
      onResponse(resp)
    }

    fun onResponse(resp: BaseResp) {
      try {
        WeMeetLog.i(
          "Log",
          "COMMAND_PRELOAD_MINI_PROGRAM, code = ${resp.errCode}, msg = ${resp.errStr} ,code = ${resp.type}"
        )
        callback?.invoke(resp.errCode, resp.errStr.orEmpty())
      } catch (exp: Exception) {
        WeMeetLog.e("Log", "", exp)
      } finally {
        // Runs even if the caller's callback throws, so this instance is unregistered after its
        // first response.
        WeChatApi.removeRespCallback(this)
      }
    }
  }
}
