/*
 * Slides one element's view vertically with its ViewPropertyAnimator. show() returns translationY
 * to 0, and hide() moves it by the element's offset. It can toggle visibility around the slide.
 * Every animator callback is forwarded to an optional listener, which AnimationGroup uses for
 * counting.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.animation

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 针对单个 [AnimationElement] 的动画处理器
 */
@WemeetModule(name = "app")
class ElementAnimator(
    private val element: AnimationElement,
    private val listener: Animator.AnimatorListener? = null
) : Animator.AnimatorListener {

    companion object {
    }

    private var animator: ViewPropertyAnimator? = null

    /**
     * 目标显示状态
     */
    private var shown = false

    /**
     * 动画被取消
     */
    private var cancelled = false

    /**
     * Read once at construction from an integer resource and passed to setDuration.
     */
    private val duration =
        element.getView().resources.getInteger(R.integer.in_meeting_panel_anim_duration).toLong()

    fun setShown(shown: Boolean) {
        if (shown) {
            show()
        } else {
            hide()
        }
    }

    fun show() {
        shown = true
        animateTo(0)
    }

    fun hide() {
        shown = false
        // directionToHide 为 0 时向上隐藏
        if (element.directionToHide == 0) {
            // Example: a view 120 px tall ends at translationY -120 with direction 0, and at +120
            // with any other value.
            animateTo(-element.getAnimationDy())
        } else {
            animateTo(element.getAnimationDy())
        }
    }

    private fun animateTo(to: Int) {
        // publish_release 时关闭 log
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "animateTo: $to")
        }
        // Made visible before showing, so the view can be seen while it slides in.
        if (shown && element.animateVisibility) {
            element.getView().visibility = View.VISIBLE
        }
        // A running slide is cancelled before the new target is set.
        animator?.cancel()
        animator = element.getView().animate()
            .translationY(to.toFloat())
            .setDuration(duration)
            .setListener(this)
    }

    override fun onAnimationEnd(animation: Animator) {
        this.animator = null
        // Checks the target flag, so the view ends INVISIBLE only when the latest request was
        // hide.
        if (!shown && element.animateVisibility) {
            element.getView().visibility = View.INVISIBLE
        }
        listener?.onAnimationEnd(animation)
    }

    override fun onAnimationRepeat(animation: Animator?) {
        listener?.onAnimationRepeat(animation)
    }

    override fun onAnimationCancel(animation: Animator?) {
        cancelled = true
        listener?.onAnimationCancel(animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        cancelled = false
        listener?.onAnimationStart(animation)
    }
}
