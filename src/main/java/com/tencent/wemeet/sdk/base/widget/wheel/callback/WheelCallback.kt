/*
 * Defines a one-method callback interface whose onWheelAction takes no arguments and returns
 * nothing.
 */
package com.tencent.wemeet.sdk.base.widget.wheel.callback

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(
  name = "app"
)
interface WheelCallback {
  fun onWheelAction()
}
