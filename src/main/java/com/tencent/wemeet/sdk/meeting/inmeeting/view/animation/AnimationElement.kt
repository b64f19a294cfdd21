/*
 * Describes one view to slide: which way it hides, whether its visibility follows the slide, and
 * how far it moves.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.animation

import android.view.View

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class AnimationElement(
    private val view: View,
    val directionToHide: Int,
    val animateVisibility: Boolean = false,
    private val animationDyProvider: (() -> Int)? = null
) {
    fun getView() = view

    /**
     * 自定义偏移量，默认为view,height
     */
    fun getAnimationDy(): Int = animationDyProvider?.invoke() ?: view.height
}
