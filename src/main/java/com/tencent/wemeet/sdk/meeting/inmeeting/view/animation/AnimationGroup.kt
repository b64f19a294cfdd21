/*
 * Runs several views' slide animations as one unit. Each AnimationElement gets an ElementAnimator
 * that reports its callbacks back to this group. The group counts those callbacks and fires one
 * group event per kind once every element has reported. show() and hide() set state to SHOWING or
 * HIDING and start every element. The end that completes the count moves state to SHOWN or HIDDEN
 * before listeners are told. Listeners sit in a copy-on-write list, so they can be added or
 * removed from inside a callback.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.animation

import android.animation.Animator

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 将多个 [ElementAnimator] 封装到一个动画组里，
 */
@WemeetModule(name = "app")
class AnimationGroup(
    vararg animationElements: AnimationElement
) : Animator.AnimatorListener {

    companion object {
        const val STATE_SHOWING = 1
        const val STATE_SHOWN = 2 shl 0
        const val STATE_HIDING = 3
        const val STATE_HIDDEN = 4 shl 0
    }

    /**
     * Each animator gets this group as its listener, so every element callback feeds the counters
     * below.
     */
    private val elements = animationElements.map {
        ElementAnimator(it, this)
    }

    private val listeners = CopyOnWriteArrayList<AnimationGroupListener>()

    fun addListener(callback: AnimationGroupListener) {
        listeners.add(callback)
    }

    fun removeListener(callback: AnimationGroupListener): Boolean {
        return listeners.remove(callback)
    }

    /**
     * Starts HIDDEN. Only show(), hide() and a completed group end change it.
     */
    var state = STATE_HIDDEN
        private set(value) {
            field = value
            // publish_release 时关闭 log
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "animationState = $value")
            }
        }

    fun setShown(shown: Boolean) {
        // publish_release 时关闭 log
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "setShown: $shown")
        }
        if (shown) {
            show()
        } else {
            hide()
        }
    }

    fun show() {
        state = STATE_SHOWING
        // Only the end counter is cleared. Ends from elements that finished before an interrupted
        // run would otherwise count toward this run.
        endCount = 0
        for (element in elements) {
            element.show()
        }
    }

    fun hide() {
        state = STATE_HIDING
        endCount = 0
        for (element in elements) {
            element.hide()
        }
    }

    /**
     * Start, end, cancel and repeat each have their own counter. A group event fires on the
     * callback that brings its counter to elements.size, then it resets to 0. With 3 elements,
     * the third callback of a kind fires the group event. The end that follows a cancel is not
     * counted.
     */
    private var finishedCount = 0
    private var startCount = 0
    private var endCount = 0
    private var cancelCount = 0
    private var skipEndCount = 0

    override fun onAnimationRepeat(animation: Animator?) {
        finishedCount += 1
        if (finishedCount >= elements.size) {
            finishedCount = 0
            for (listener in listeners) {
                listener.onGroupRepeat(this)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        if (skipEndCount > 0) {
            skipEndCount -= 1
            return
        }
        endCount += 1
        if (endCount >= elements.size) {
            endCount = 0
            // State changes before listeners run, so onGroupEnd sees SHOWN after a show and HIDDEN
            // after a hide. An end arriving in any other state yields HIDDEN.
            state = when (state) {
                // hiding
                STATE_HIDING -> STATE_HIDDEN
                // showing or shown
                STATE_SHOWING, STATE_SHOWN -> STATE_SHOWN
                else -> STATE_HIDDEN
            }
            for (listener in listeners) {
                listener.onGroupEnd(this)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
        // This is counted before the group check. So even a cancel that doesn't complete the group
        // still causes its element's following end to be skipped.
        skipEndCount += 1
        cancelCount += 1
        if (cancelCount >= elements.size) {
            cancelCount = 0
            for (listener in listeners) {
                listener.onGroupCancel(this)
            }
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        startCount += 1
        if (startCount >= elements.size) {
            startCount = 0
            for (listener in listeners) {
                listener.onGroupStart(this)
            }
        }
    }

    @WemeetModule(name = "app")
    interface AnimationGroupListener {
        fun onGroupStart(animation: AnimationGroup) {}
        fun onGroupEnd(animation: AnimationGroup) {}
        fun onGroupRepeat(animation: AnimationGroup) {}
        fun onGroupCancel(animation: AnimationGroup) {}
    }
}
