/*
 * Shares the plain-text message through the Android send-intent chooser, which works with whatever
 * app the user picks.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask

/**
 * 系统分享通道实现类
 */
internal class SystemShare constructor(private val params: ShareParams) : ShareTask() {
  /**
   * 判断当前设备是否安装了该应用
   *
   * @param context The Android application context
   */
  override fun isInstalled(context: Context): Boolean {
    return true
  }

  /**
   * 执行分享操作
   */
  override fun doShare(activity: Activity) {
    val sendIntent: Intent = Intent().apply {
      action = Intent.ACTION_SEND
      putExtra(Intent.EXTRA_TEXT, params.message)
      type = "text/plain"
    }

    // Wrapping the intent in a chooser titled with params.title shows the app picker on every
    // share.
    activity.startActivity(Intent.createChooser(sendIntent, params.title))
  }
}
