/*
 * Extension helpers for Android views: enlarging a touch target through the parent's
 * TouchDelegate, wrapping click listeners in ThrottledClickListener, reading positions, flattening
 * a view subtree and measuring width with margins.
 */
package com.tencent.wemeet.ktextensions

import android.graphics.Point
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes

/**
 * 扩大 View 的点击热区，以 View 自身为中心
 * @param padding 厚度，单位px
 */
fun View.expandTouchArea(padding: Int = 20) {
    val parentView = this.parent as View
    // Posting defers the work until pending layout is done, so getHitRect reads laid-out bounds in
    // parent coordinates; bounds (10, 10, 50, 50) with padding 20 become (-10, -10, 70, 70).
    parentView.post {
        val hitRect = Rect()
        this.getHitRect(hitRect)

        hitRect.top -= padding
        hitRect.left -= padding
        hitRect.bottom += padding
        hitRect.right += padding

        // A parent holds only one TouchDelegate, so expanding two children of the same parent
        // leaves only the last one active.
        parentView.touchDelegate = TouchDelegate(hitRect, this)
    }
}

/**
 * 带防抖功能的 OnClickListener
 * @param clickInterval 点击间隔，单位毫秒
 */
fun View.setOnThrottleClickListener(onClickListener: View.OnClickListener, clickInterval: Int = 300) =
    setOnClickListener(ThrottledClickListener(onClickListener, clickInterval))

/**
 * 带防抖功能的 OnClickListener
 * @param clickInterval 点击间隔，单位毫秒
 */
fun View.setOnThrottleClickListener(clickInterval: Int = 300, func: (v: View) -> Unit) =
    setOnClickListener(ThrottledClickListener(View.OnClickListener { func(it) }, clickInterval))

/**
 * 获取 View 左上角在 Window 中的位置
 */
fun View.locationInWindow(): Point {
    val location = IntArray(2).apply { getLocationInWindow(this) }
    return Point(location[0], location[1])
}

/**
 * 获取 View 左上角在屏幕中的位置
 */
fun View.locationOnScreen(): Point {
    val location = IntArray(2).apply { getLocationOnScreen(this) }
    return Point(location[0], location[1])
}

/**
 * 遍历自身及所有子View
 */
fun View.viewTreeChildren(): MutableList<View> {
    return mutableListOf<View>().also { addViewTree(it, this) }
}

/**
 * Depth-first with each parent before its children: a root holding A (which holds A1) and B yields
 * root, A, A1, B.
 */
private fun addViewTree(list: MutableList<View>, view: View) {
    list.add(view)
    if (view is ViewGroup) {
        view.children.forEach { addViewTree(list, it) }
    }
}

/**
 * View 占用的宽度，包括 Margin
 */
fun View.widthWithMargin() = if (visibility == View.GONE) 0
else width + (layoutParams as ViewGroup.MarginLayoutParams).rightMargin +
                 (layoutParams as ViewGroup.MarginLayoutParams).leftMargin

/**
 * 获取指定颜色
 */
fun View.getColor(@ColorRes color: Int) = context.getColorCompat(color)
