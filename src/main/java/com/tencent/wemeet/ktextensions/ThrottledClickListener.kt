/*
 * Wraps a click listener so that a click is forwarded only when more than clickInterval
 * milliseconds of elapsed realtime have passed since the last forwarded click.
 */
package com.tencent.wemeet.ktextensions

import android.os.SystemClock
import android.view.View

/**
 * 点击事件节流处理
 */
internal class ThrottledClickListener(
  private val listener: View.OnClickListener,
  private val clickInterval: Int
) : View.OnClickListener {

  private var lastClickTime = 0L
  private var clickTime = 0L

  override fun onClick(v: View?) {
    clickTime = SystemClock.elapsedRealtime()
    // With an interval of 500, clicks at 1000 and 1400 forward only the first. Dropped clicks do
    // not move lastClickTime.
    if (clickTime - lastClickTime > clickInterval) {
      lastClickTime = clickTime
      listener.onClick(v)
    }
  }
}
