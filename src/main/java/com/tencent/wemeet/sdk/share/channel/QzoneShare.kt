/*
 * Shares the same web page fields to QQ zone, reusing the parent's Bundle keys and its IUiListener
 * callbacks.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.base.TencentHolder
import com.tencent.wemeet.sdk.share.ShareParams

/**
 * QQ空间分享通道实现类
 */
internal class QzoneShare constructor(params: ShareParams) : QqWebpageShare(params) {
  /**
   * 判断当前设备是否安装了该应用
   *
   * @param context The Android application context
   */
  override fun isInstalled(context: Context): Boolean {
    return TencentHolder.tencent.isQQInstalled(context)
  }

  /**
   * 执行分享操作
   */
  override fun doShare(activity: Activity) {
    val param = Bundle()
    param.putInt("req_type", 1)
    param.putString("title", params.title)
    param.putString("summary", params.summary)
    param.putString("targetUrl", params.url)
    param.putString("appName", params.appName)

    val thumbUrl = params.thumb.remoteUrl
    // Only a non-blank remote URL is added, and it goes in as a one-element string list. The thumb
    // source is not consulted, so a default-resource thumb sends no image.
    if (!thumbUrl.isNullOrBlank()) {
      param.putStringArrayList("imageUrl", ArrayList(listOf(thumbUrl)))
    }

    TencentHolder.tencent.shareToQzone(activity, param, this)
  }
}
