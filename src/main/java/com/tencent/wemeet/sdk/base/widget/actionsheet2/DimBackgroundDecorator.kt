/*
 * Replaces the opaque black set in attachTo with black at alpha 30 of 255, a light translucent
 * shade.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class DimBackgroundDecorator : ActionSheetDecorator {
	override fun decorate(vp: ViewGroup, dimView: View) {
		dimView.setBackgroundColor(Color.argb(30, 0, 0, 0))
	}
}
