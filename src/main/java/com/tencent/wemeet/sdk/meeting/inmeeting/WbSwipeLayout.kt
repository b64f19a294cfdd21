/*
 * Touch handling is split over three stages. dispatchTouchEvent records where the gesture began
 * and reports vertical direction, onInterceptTouchEvent decides whether a rightward drag becomes a
 * swipe, and onTouchEvent moves the first child and settles on release. All three share the
 * swiping flag, which is cleared only on up or cancel in onTouchEvent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds a page's content. A drag to the right moves the content with the finger: let go past a
 * third of the width, the page closes; a quick swipe steps back; else the content returns. Vertical
 * moves over the content report their direction.
 */
@WemeetModule(name = "app")
class WbSwipeLayout(context: Context) : FrameLayout(context) {
    private var uiHandler: WbUiHandler? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Four times the platform's minimum fling velocity, compared below with pixels per second from
     * computeCurrentVelocity(1000).
     */
    private val flingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity * 4
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var swiping = false
    private var velocityTracker: VelocityTracker? = null

    fun setWbUiHandler(handler: WbUiHandler) {
        uiHandler = handler
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastY = ev.y
            }
            // lastY moves only when a report is made, so a slow drag reports again each time it
            // gets more than touchSlop from the last report; nothing is reported while swiping.
            MotionEvent.ACTION_MOVE -> if (!swiping && abs(ev.y - lastY) > touchSlop) {
                uiHandler?.onDirectionChanged(ev.y > lastY)
                lastY = ev.y
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && !swiping) {
            val dx = ev.x - downX
            // Horizontal travel must pass the slop and twice the vertical: with slop 16, dx 30 and
            // dy 10 qualifies, dx 30 and dy 20 does not; canSwipe is asked last.
            swiping = dx > touchSlop && dx > 2 * abs(ev.y - downY) && uiHandler?.canSwipe() == true
        }
        return swiping
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val content = getChildAt(0) ?: return false
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> content.translationX = max(0f, ev.x - downX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000)
                when {
                    // Distance is checked before speed: on a 1080-wide layout, more than 360
                    // closes the page, otherwise only a fling above flingVelocity steps back.
                    content.translationX > width / 3f -> uiHandler?.onDismiss()
                    tracker.xVelocity > flingVelocity -> uiHandler?.onFlingDismiss()
                }
                content.translationX = 0f
                swiping = false
                tracker.recycle()
                velocityTracker = null
            }
        }
        return true
    }
}
