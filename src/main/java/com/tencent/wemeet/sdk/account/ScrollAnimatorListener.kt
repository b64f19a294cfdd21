/*
 * Scrolls the view vertically to each animated Float value, and uses targetY when the value is not
 * a Float.
 */
package com.tencent.wemeet.sdk.account

import android.animation.ValueAnimator
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class ScrollAnimatorListener(
    private val targetY: Int,
    private val view: View
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val scrollY = (valueAnimator.animatedValue as? Float)?.toInt() ?: targetY
        view.scrollTo(0, scrollY)

        // Reaching targetY detaches this listener and cancels the animator, so no further updates
        // scroll the view.
        if (scrollY == targetY) {
            valueAnimator.removeAllUpdateListeners()
            valueAnimator.cancel()
        }
    }
}
