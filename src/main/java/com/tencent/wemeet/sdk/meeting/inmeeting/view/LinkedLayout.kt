/*
 * Places visible children left to right in one row, measuring them from the last to the first so
 * each earlier child is limited to the width that later children and all margins leave. The row's
 * width comes only from the width spec, and its height comes from the spec or the tallest child.
 * onLayout reads the gravity parsed in init to pick each child's top. The generateLayoutParams
 * overrides give children MarginLayoutParams, which the margin helpers cast to.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Lays its children out in a single row, each placed vertically according to [gravity].
 */
@WemeetModule(name = "app")
class LinkedLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ViewGroup(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Only CENTER, CENTER_VERTICAL and BOTTOM are matched exactly in onLayout; any other value,
     * including BOTTOM combined with a horizontal flag, puts children at the top.
     */
    var gravity = Gravity.CENTER_VERTICAL
        private set

    init {
        // Without attributes, as when built in code, gravity stays CENTER_VERTICAL.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LinkedLayout, defStyleAttr, 0)
            gravity = ta.getInt(R.styleable.LinkedLayout_android_gravity, Gravity.CENTER_VERTICAL)
            ta.recycle()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The row starts after the first child's start margin, read from index 0 whether or not
        // that child is GONE.
        var left = paddingLeft + (getMarginLayoutParams(0)?.marginStart ?: 0)
        val contentHeight = height - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // Example: content height 100 and a child 40 tall give top 30 when centred, 60 for
                // BOTTOM and 0 otherwise, each then shifted by paddingTop.
                val top = when (gravity) {
                    Gravity.CENTER, Gravity.CENTER_VERTICAL -> {
                        (contentHeight - child.measuredHeight) / 2
                    }
                    Gravity.BOTTOM -> {
                        contentHeight - child.measuredHeight
                    }
                    else -> {
                        0
                    }
                } + paddingTop
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                // Each gap is this child's end margin plus the start margin of the child at index
                // i + 1, whatever that child's visibility; past the last index getChildAt returns
                // null and the helper gives 0.
                left += (child.measuredWidth + getMarginEnd(child) + getMarginStart(i + 1))
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var left = 0
        var maxH = 0
        var i = childCount - 1
        // Children are measured from last to first, each given the width already used by those after it
        while (i >= 0) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                left += getMarginStart(child)
                left += getMarginEnd(child)
                // widthUsed already holds this child's margins plus everything measured after it.
                // Example with EXACTLY 300, no padding or margins and wrap-content children: the
                // last child gets at most 300 and takes 100, the middle one gets at most 200 and
                // takes 80, and the first gets at most 120.
                measureChild(child, widthMeasureSpec, left, heightMeasureSpec, 0)
                left += child.measuredWidth
                maxH = maxH.coerceAtLeast(child.measuredHeight)
            }
            i--
        }
        maxH += paddingTop + paddingBottom
        // The width ignores the children: EXACTLY and AT_MOST give the spec size, and UNSPECIFIED
        // gives suggestedMinimumWidth.
        val w = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // EXACTLY uses the given height; AT_MOST and UNSPECIFIED both use the tallest visible
        // child plus the vertical padding.
        val h = if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                MeasureSpec.getSize(heightMeasureSpec)
            } else {
                maxH
            }
        } else {
            maxH
        }
        setMeasuredDimension(w, h)
    }

    /**
     * Unlike measureChildWithMargins, it subtracts no margins itself; the caller folds horizontal
     * margins into widthUsed, and vertical margins are never subtracted.
     */
    private fun measureChild(
        child: View, parentWidthMeasureSpec: Int, widthUsed: Int,
        parentHeightMeasureSpec: Int, heightUsed: Int
    ) {
        val lp = child.layoutParams

        val childWidthMeasureSpec = getChildMeasureSpec(
            parentWidthMeasureSpec, paddingLeft + paddingRight + widthUsed, lp.width
        )
        val childHeightMeasureSpec = getChildMeasureSpec(
            parentHeightMeasureSpec, paddingTop + paddingBottom + heightUsed, lp.height
        )

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    private fun getMarginLayoutParams(position: Int): MarginLayoutParams? {
        return getMarginLayoutParams(getChildAt(position))
    }

    private fun getMarginLayoutParams(child: View?): MarginLayoutParams? {
        return child?.layoutParams as MarginLayoutParams?
    }

    private fun getMarginStart(position: Int): Int {
        return getMarginLayoutParams(position)?.marginStart ?: 0
    }

    private fun getMarginStart(child: View?): Int {
        return getMarginLayoutParams(child)?.marginStart ?: 0
    }

    private fun getMarginEnd(child: View?): Int {
        return getMarginLayoutParams(child)?.marginEnd ?: 0
    }
}
