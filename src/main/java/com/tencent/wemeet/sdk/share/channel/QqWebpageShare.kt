/*
 * Shares a web page to QQ through the Tencent SDK, sending the title, summary, target URL, app
 * name and a thumbnail reference in a Bundle. doShare picks how the thumbnail is supplied from
 * params.thumb.source. A URL string goes straight into the bundle, while the default resource is
 * first saved as a PNG and the save result is used. The instance itself is the IUiListener passed
 * to shareToQQ, so SDK results arrive in onComplete, onCancel and onError and are forwarded to the
 * ShareTask callbacks. Subclasses reuse this listener.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.TencentHolder
import com.tencent.wemeet.sdk.share.ShareException
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.thumb.ShareThumb

/**
 * QQ 网页分享通道实现类
 *
 * @property params 分享参数
 */
internal open class QqWebpageShare(val params : ShareParams): ShareTask(), IUiListener {
  companion object {
    private const val TAG = "QQWebpageSharing"
  }

  /**
   * 判断当前设备是否安装了该应用
   *
   * @param context The Android application context
   */
  override fun isInstalled(context: Context): Boolean {
    return TencentHolder.tencent.isQQInstalled(context)
  }

  override val sortOrder: Int
    get() = R.string.qq_not_installed

  /**
   * 执行分享操作（子类可重写此方法以实现不同的分享行为）
   */
  override fun doShare(activity: Activity) {
    val param = Bundle()
    param.putInt("req_type", 1)
    param.putString("title", params.title)
    param.putString("summary", params.summary)
    param.putString("targetUrl", params.url)
    param.putString("appName", params.appName)

    val thumbUrl = params.thumb.remoteUrl
    when (params.thumb.source) {
      ShareThumb.ThumbSource.USE_REMOTE_URL -> if (thumbUrl != null) {
        shareWithImageUrl(activity, param, thumbUrl)
      }
      ShareThumb.ThumbSource.USE_LOCAL_PATH -> if (thumbUrl != null) {
        shareWithImageUrl(activity, param, thumbUrl)
      }
      ShareThumb.ThumbSource.USE_DEFAULT_RES -> {
        shareWithImageFromProvider(activity, param)
      }
    }
  }

  override fun onComplete(response: Any?) {
    Log.d(TAG, "onComplete")
    onSuccess?.invoke()
  }

  override fun onCancel() {
    Log.d(TAG, "onCancel")
    onCancel?.invoke()
  }

  override fun onWarning(warning: Int) {
    Log.w(TAG, "onWarning:$warning")
  }

  /**
   * A null error still reports failure, through a ShareException that carries only the task.
   * Otherwise the error code is passed on, with the detail and message joined without a separator.
   */
  override fun onError(error: UiError?) {
    if (error != null) {
      Log.d(TAG, "onError: ${error.errorCode} ${error.errorMessage} ${error.errorDetail}")
      onError?.invoke(ShareException(this, error.errorCode, "${error.errorDetail}${error.errorMessage}"))
    } else {
      Log.d(TAG, "onError")
      onError?.invoke(ShareException(this))
    }
  }

  /**
   * Share with image url
   */
  protected fun shareWithImageUrl(activity: Activity, bundle: Bundle, url: String) {
    bundle.putString("imageUrl", url)

    TencentHolder.tencent.shareToQQ(activity, bundle, this)
  }

  /**
   * Share with image from provider
   */
  protected fun shareWithImageFromProvider(activity: Activity, bundle: Bundle) {
    // The share is sent from inside the callback, so it waits for the PNG save to finish. A null
    // result sends the bundle without imageUrl instead of aborting.
    params.thumb.saveAsPng(activity, object : ShareThumb.ThumbCallback<String?> {
      override fun onResult(result: String?) {
        if (result != null) {
          bundle.putString("imageUrl", result)
        }

        TencentHolder.tencent.shareToQQ(activity, bundle, this@QqWebpageShare)
      }
    })
  }
}
