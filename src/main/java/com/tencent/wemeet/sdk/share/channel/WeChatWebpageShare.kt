/*
 * Shares a web page to WeChat, to a chat by default, with a thumbnail taken from a remote URL, a
 * local file or a bundled resource. doShare dispatches on params.thumb.source, and each path ends
 * in sendWebpage or shareWithDefaultThumb. Those build the request with the scene from getScene,
 * register the shared response callback and then send. The callback maps WeChat's result code to
 * onSuccess, onCancel or onError and then unregisters itself, so each send is paired with one
 * registration. Subclasses change the destination by overriding getScene.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.share.ShareException
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import com.tencent.wemeet.sdk.util.RemoteThumbLoader

/**
 * 微信网页分享通道实现类
 *
 * @property params 分享参数
 */
internal open class WeChatWebpageShare(private val params: ShareParams): ShareTask() {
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
   * 执行分享操作（子类可重写此方法以实现不同的分享行为）
   */
  override fun doShare(activity: Activity) {
    when (params.thumb.source) {
    ShareThumb.ThumbSource.USE_REMOTE_URL -> {
      params.thumb.remoteUrl?.let { shareWithRemoteThumb(it) }
    }
    ShareThumb.ThumbSource.USE_LOCAL_PATH -> {
      shareWithLocalThumb()
    }
    ShareThumb.ThumbSource.USE_DEFAULT_RES -> {
      shareWithDefaultThumb()
    }
    }
  }

  /**
   * Callback
   */
  private val callback: (BaseResp) -> Unit by lazy { { resp: BaseResp ->
    WeMeetLog.i("Log", "share callback: wechat code = ${resp.errCode}, msg = ${resp.errStr} ,type = ${resp.type}")
    try {
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        onSuccess?.invoke()
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        onCancel?.invoke()
      } else {
        onError?.invoke(ShareException(this, resp.errCode, resp.errStr ?: ""))
      }
    }catch (exp : Exception) {
      WeMeetLog.e("Log", "", exp)
      onError?.invoke(ShareException(this, resp.errCode, resp.errStr))
    }finally {
      // Placed in finally so the callback is dropped even when an onSuccess, onCancel or onError
      // handler throws.
      WeChatApi.removeRespCallback(callback)
    }
  } }

  /**
   * Share with remote thumb
   */
  private fun shareWithRemoteThumb(imageUrl: String) {
    RemoteThumbLoader.load(RemoteThumbLoader.ThumbRequest(imageUrl), object : RemoteThumbLoader.ThumbCallback() {
      override fun onSuccess(req: RemoteThumbLoader.ThumbRequest, bitmap: Bitmap) {
        WeMeetLog.i("Log", "share with remote thumb download thumb success")
        sendWebpage(bitmap)
      }

      override fun onFailure(req: RemoteThumbLoader.ThumbRequest, e: Exception) {
        WeMeetLog.i("Log", "share with remote thumb download thumb fail")
        // A failed download does not abort the share; it falls back to the bundled resource
        // thumbnail.
        shareWithDefaultThumb()
      }
    })
  }

  /**
   * Share with local thumb
   */
  private fun shareWithLocalThumb() {
    params.thumb.loadBitmapFromPath(object : ShareThumb.ThumbCallback<Bitmap?> {
      override fun onResult(result: Bitmap?) {
        if (result != null) {
          sendWebpage(result)
        }
      }
    })
  }

  /**
   * Share with default thumb
   */
  private fun shareWithDefaultThumb() {
    val webpage = WXWebpageObject()
    webpage.webpageUrl = params.url

    val msgObj = WeChatApi.createMessageWithThumbRes(params.title, params.summary, webpage, params.thumb.defaultRes)
    val req = WeChatApi.buildRequest(msgObj, WeChatApi.buildTransaction("webpage"), getScene())
    // Registered just before sendReq so the callback is already in place when the later response
    // arrives.
    WeChatApi.addRespCallback(callback)
    WeChatApi.api.sendReq(req)
  }

  /**
   * Send webpage
   */
  private fun sendWebpage(imageData: Bitmap) {
    val webpage = WXWebpageObject()
    webpage.webpageUrl = params.url

    val msgObj = WeChatApi.createMessage(params.title, params.summary, webpage, imageData)
    val req = WeChatApi.buildRequest(msgObj, WeChatApi.buildTransaction("webpage"), getScene())
    WeChatApi.addRespCallback(callback)
    WeChatApi.api.sendReq(req)
  }

  /**
   * 获取分享到微信的场景值(0-好友分享；1-朋友圈分享)
   */
  protected open fun getScene(): Int {
    return SendMessageToWX.Req.WXSceneSession
  }
}
