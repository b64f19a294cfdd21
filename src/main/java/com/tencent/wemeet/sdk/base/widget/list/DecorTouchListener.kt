/*
 * Maps touches on a RecyclerView to taps on the header bands a StickyHeaderDecoration recorded in
 * its last draw. Each event passed to onInterceptTouchEvent goes to a GestureDetector, whose
 * single-tap handler looks up the band under the touch y and reports that data index to
 * HeaderTapListener. Bands exist only when the decoration draws headers from a layout.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class DecorTouchListener(
    private val recyclerView: RecyclerView,
    private val decor: StickyHeaderDecoration<*>,
    private val listener: HeaderTapListener
) : RecyclerView.OnItemTouchListener {
    private val gestureDetector: GestureDetector =
        GestureDetector(recyclerView.context, TapGestureListener())

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val consume = gestureDetector.onTouchEvent(e)
        if (consume) {
            return true
        }
        //如果第一次点在header上需要消耗此事件
        if (e.action == MotionEvent.ACTION_DOWN) {
            // Intercepting on a down inside a band takes the gesture away from the child views.
            return findHeaderAt(e.y.toInt()) != -1
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    @WemeetModule(name = "app")
    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val position = findHeaderAt(e.y.toInt())
            if (position != -1) {
                listener.onHeaderTapped(position)
                return true
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }
    }

    private fun findHeaderAt(y: Int): Int {
        // Only y is compared, inclusive at both ends; HashMap order decides which key wins if
        // bands overlap, and -1 means no band contains y.
        for ((key, value) in decor.headerRects) {
            //遍历集合 找到点中的
            if (value.top <= y && y <= value.bottom) {
                return key
            }
        }
        return -1
    }
}
