package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs

/**
 * Wraps a web page's content and watches the touches that pass through it (they still reach the
 * page): a swipe right over a third of the width closes the page, a quick fling right steps back,
 * and vertical direction changes are reported for the toolbar.
 */
@WemeetModule(name = "app")
class WbSwipeLayout(activity: Activity) : FrameLayout(activity) {
    private var handler: WbUiHandler? = null
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(activity).scaledMinimumFlingVelocity * 4
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var movingDown: Boolean? = null

    fun setWbUiHandler(handler: WbUiHandler) {
        this.handler = handler
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handler = handler
        if (handler != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    lastY = ev.y
                    movingDown = null
                    velocityTracker?.recycle()
                    velocityTracker = VelocityTracker.obtain()
                }
                MotionEvent.ACTION_MOVE -> if (abs(ev.y - lastY) > touchSlop) {
                    val down = ev.y > lastY
                    if (down != movingDown) {
                        movingDown = down
                        handler.onDirectionChanged(down)
                    }
                    lastY = ev.y
                }
            }
            velocityTracker?.addMovement(ev)
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                val dx = ev.x - downX
                val horizontal = dx > touchSlop && abs(dx) > 2 * abs(ev.y - downY)
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                if (horizontal && handler.canSwipe()) {
                    if (dx > width / 3f) {
                        handler.onDismiss2()
                    } else if ((tracker?.xVelocity ?: 0f) > minFlingVelocity) {
                        handler.onFlingDismiss()
                    }
                }
                tracker?.recycle()
                velocityTracker = null
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
