package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.animation.Animator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The defaults let the sheet's anonymous listeners override only the callbacks they use, such as
 * onAnimationEnd.
 */
@WemeetModule(name = "app")
interface ActionSheetAnimatorListener : Animator.AnimatorListener {
	/**
	 * No-op defaults for every callback of [Animator.AnimatorListener] except
	 * onAnimationEnd, which implementations have to provide.
	 */
	override fun onAnimationStart(animation: Animator) {
	}

	override fun onAnimationCancel(animation: Animator) {
	}

	override fun onAnimationRepeat(animation: Animator) {
	}
}
