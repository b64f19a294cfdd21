/*
 * Shows a popup beside an anchor view, with an arrow inside the content pointing at the anchor's
 * center. setContentViewWithArrow must come first, since it stores the content and the arrow that
 * showAnchored needs; plain setContentView throws. showAnchored measures the content once, places
 * the window above the anchor for Gravity.TOP or below it otherwise, moves the arrow by its left
 * margin, and keeps a global layout listener repeating this until dismiss removes it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import com.tencent.wemeet.ktextensions.locationInWindow
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil

/**
 * 带箭头的popupWindow
 */
@WemeetModule(name = "app")
class ArrowPopupWindow(private val context: Context) : PopupWindow(context) {

    /**
     * Clamping margins against the window edges; nothing here changes it from an empty Rect, so
     * all four values are 0.
     */
    private val contentBounds: Rect = Rect()
    private lateinit var arrowView: View
    /**
     * At most one listener is registered at a time; showAnchored replaces it and dismiss clears
     * it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    override fun setContentView(contentView: View?) {
        throw UnsupportedOperationException("use setContentView(contentView: View, @IdRes arrowViewId: Int) instead")
    }

    fun setContentViewWithArrow(contentView: View, @IdRes arrowViewId: Int) {
        super.setContentView(contentView)

        arrowView = contentView.findViewById(arrowViewId)
    }

    @Suppress("DEPRECATION")
    fun showAnchored(anchorView: View, gravity: Int) {
        val contentView = contentView
        check(contentView != null)

        // AT_MOST caps the content at 350dp wide and 200dp tall while letting it be smaller.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                DimensionUtil.dpToPx(350F), View.MeasureSpec.AT_MOST
            ), View.MeasureSpec.makeMeasureSpec(
                DimensionUtil.dpToPx(200F), View.MeasureSpec.AT_MOST
            )
        )
        val contentWidth = contentView.measuredWidth
        val contentHeight = contentView.measuredHeight
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                // Recomputed on each layout pass so the popup and arrow follow the anchor; the
                // size stays the one measured at show time.
                val (offsetX, offsetY) = calculateAnchorPoint(anchorView, contentView, gravity)
                alignArrow(anchorView, offsetX)
                update(
                    offsetX, offsetY, contentWidth, contentHeight
                )
            }

        }
        // Dropping the previous listener keeps repeated show calls from stacking listeners.
        layoutListener?.let { contentView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)

        val (offsetX, offsetY) = calculateAnchorPoint(anchorView, contentView, gravity)
        alignArrow(anchorView, offsetX)
        showAtLocation(
            anchorView, Gravity.START or Gravity.TOP, offsetX, offsetY
        )
        update(offsetX, offsetY, contentWidth, contentHeight)
    }

    private fun calculateAnchorPoint(
        anchorView: View, contentView: View, gravity: Int
    ): Point {
        val displayMetrics = anchorView.resources.displayMetrics

        val anchorPoint = anchorView.locationInWindow()

        val xRange = contentBounds.left..anchorPoint.x
        val yRange = if (gravity == Gravity.TOP) {
            contentBounds.top..anchorPoint.y - contentView.measuredHeight - contentBounds.bottom
        } else {
            contentBounds.top..displayMetrics.heightPixels - contentView.measuredHeight
        }

        val offsetX = if (xRange.isEmpty()) {
            0
        } else {
            // The range ends at the anchor's x, so the result is the anchor's x whenever that is
            // at least contentBounds.left; an anchor at x=120 gives offsetX 120.
            anchorPoint.x.coerceIn(xRange)
        }
        val offsetY = if (gravity == Gravity.TOP) {
            if (yRange.isEmpty()) {
                0
            } else {
                // Puts the popup's bottom at the anchor's top: anchor y 600 and content height 200
                // give 400 within 0..400, while anchor y 150 empties the range and gives 0.
                val y: Int = anchorPoint.y - contentView.measuredHeight
                y.coerceIn(yRange)
            }
        } else {
            // Otherwise the popup starts at the anchor's bottom edge.
            anchorPoint.y + anchorView.height
        }

        return Point(offsetX, offsetY)
    }

    override fun dismiss() {
        // Removed before dismissing so the listener cannot update a closed window.
        layoutListener?.let {
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
        // An IllegalArgumentException from the base dismiss is logged instead of propagated.
        try {
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            WeMeetLog.e("Log", e.message.orEmpty())
        }
    }

    private fun alignArrow(anchorView: View, offsetX: Int) {
        val anchorX: Int = anchorView.locationInWindow().x
        // Anchor center relative to the popup's left: anchor x 120, offset 120 and width 40 give
        // 20, and a 16px arrow then gets leftMargin 12.
        val arrowX = anchorX - offsetX + anchorView.width / 2

        // The arrow's parent must give it MarginLayoutParams, or this cast throws.
        val params = arrowView.layoutParams as ViewGroup.MarginLayoutParams
        val leftMargin = arrowX - (arrowView.measuredWidth / 2)
        // Laid out again only on a change: each layout pass calls this again.
        if (params.leftMargin != leftMargin) {
            params.leftMargin = leftMargin
            arrowView.requestLayout()
        }
    }

}
