/*
 * Declares a single callback that receives PageIndicatorData values.
 */
package com.tencent.wemeet.sdk.base.widget

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface PageIndicatorListener {
  /**
   * 监听指示器数据变化
   */
  fun onIndicatorChanged(indicatorData: PageIndicatorData)
}
