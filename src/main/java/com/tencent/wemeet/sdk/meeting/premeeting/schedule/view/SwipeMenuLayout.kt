/*
 * Lays all children out in one row and brings the menu into view by scrolling the whole group, so
 * scrollX runs from 0 (shut) to menuWidth (fully open). onMeasure sums the menus' widths into
 * menuWidth. The touch handlers turn finger motion into scrollTo calls clamped to that range, and
 * the OverScroller animates settling and closing, advanced frame by frame in computeScroll.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs

/**
 * A list row whose first child is its content and whose other children are menu buttons placed to
 * the right of the content. Dragging the row to the left reveals the menu; on release the row
 * settles open or shut, whichever is nearer.
 */
@WemeetModule(name = "app")
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {
    /**
     * A horizontal move must go further than this many pixels from the down point before it counts
     * as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = OverScroller(context)
    private var swipeEnable = true
    private var menuWidth = 0
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
    }

    /** Slides the menu shut. */
    fun smoothClose() {
        scroller.startScroll(scrollX, 0, -scrollX, 0)
        postInvalidateOnAnimation()
    }

    /** Shuts the menu at once. */
    fun quickClose() {
        scroller.abortAnimation()
        scrollTo(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        // Menus are forced to the content's height so the buttons fill the row, while their widths
        // stay free and are summed. For example, menus of 120 and 80 px give menuWidth 200.
        val menuHeight = MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY)
        menuWidth = 0
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            measureChild(menu, widthMeasureSpec, menuHeight)
            menuWidth += menu.measuredWidth
        }
        // The group is only as wide as the content, so the menus lie outside its bounds until they
        // are scrolled in.
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), content.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
                // A new touch stops any running settle, so the row stays where the finger caught
                // it.
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> if (swipeEnable && abs(ev.x - downX) > touchSlop) {
                dragging = true
                lastX = ev.x
                // Once dragging starts, the parent is told not to intercept, so it cannot take
                // over the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                return swipeEnable
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && swipeEnable && abs(ev.x - downX) > touchSlop) dragging = true
                if (dragging) {
                    // Moving left makes lastX - ev.x positive and opens the menu. The clamp stops
                    // the row at either end: with scrollX 190, a 20 px move and menuWidth 200, the
                    // result is 200, not 210.
                    scrollTo((scrollX + (lastX - ev.x).toInt()).coerceIn(0, menuWidth), 0)
                    lastX = ev.x
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Settles to the nearer end: with menuWidth 200, scrollX 101 opens fully and
                // scrollX 100 shuts.
                val target = if (scrollX > menuWidth / 2) menuWidth else 0
                scroller.startScroll(scrollX, 0, target - scrollX, 0)
                postInvalidateOnAnimation()
            }
        }
        return true
    }

    override fun computeScroll() {
        // computeScrollOffset returns false once the animation ends, which breaks the redraw loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }
}
