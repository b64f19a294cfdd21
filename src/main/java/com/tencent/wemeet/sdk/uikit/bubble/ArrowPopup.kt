/*
 * Shows a transparent PopupWindow beside an anchor view, with an arrow child of the content
 * pointing at the anchor's horizontal center. setContentWithArrow must run first, since it records
 * the arrow view that showAnchored moves. showAnchored measures the content, then computes a
 * clamped window position and an arrow margin. It also registers a global layout listener that
 * repeats both steps and calls update on each layout pass until dismiss removes it.
 */
package com.tencent.wemeet.sdk.uikit.bubble

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.IdRes
import com.tencent.wemeet.ktextensions.locationInWindow
import com.tencent.wemeet.sdk.app.isActivityUnavailable
import com.tencent.wemeet.sdk.app.postWhenWindowAttached
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.LogBridge
import com.tencent.wemeet.sdk.util.NotchDetector

class ArrowPopup(
    private val context: Context?,
) : PopupWindow(context) {

    /**
     * Kept so the next showAnchored or dismiss can unregister it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private lateinit var arrowView: View
    /**
     * Insets kept from the screen edges when the position is clamped.
     */
    private val edgePadding = Rect()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    /**
     * Blocked so arrowView is always set together with the content; a call throws
     * UnsupportedOperationException.
     */
    override fun setContentView(contentView: View?) {
        throw UnsupportedOperationException("use setContentView(contentView: View, @IdRes arrowViewId: Int) instead")
    }

    fun setContentWithArrow(contentView: View, @IdRes arrowViewId: Int) {
        super.setContentView(contentView)

        arrowView = contentView.findViewById(arrowViewId)
    }

    /**
     * Content is measured to at most 300dp by 200dp. minWidth raises that size and maxHeight caps
     * it, and the result reaches the window only through update in the layout listener.
     * Gravity.TOP places the popup above the anchor, and any other value places it below.
     */
    fun showAnchored(anchorView: View, gravity: Int = Gravity.TOP, minWidth: Int = 0, maxHeight:Int = 0) {
        context.postWhenWindowAttached {
            val popupView = contentView
            // Throws IllegalStateException when no content was set.
            check(popupView != null)
            val count = popupView.viewTreeObserver
            // Stops listeners from stacking up over repeated shows.
            count.removeOnGlobalLayoutListener(layoutListener)
            // Reset before measuring so a margin left from an earlier show does not widen the
            // measured content.
            setArrowLeftMargin(0)
            popupView.measure(
                View.MeasureSpec.makeMeasureSpec(DimensionUtil.dpToPx(300F), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(DimensionUtil.dpToPx(200F), View.MeasureSpec.AT_MOST)
            )

            var width = popupView.measuredWidth
            var height = popupView.measuredHeight
            if (minWidth > 0) {
                if (width < minWidth) {
                    width = minWidth
                }
            }
            if (maxHeight > 0 ) {
                if (height > maxHeight) {
                    height = maxHeight
                }
            }
            // Reposition the popup and its arrow whenever the layout changes
            layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val anchorPoint = computeAnchorPoint(anchorView, popupView, gravity)
                    updateArrowPosition(anchorView, anchorPoint.x)
                    update(anchorPoint.x, anchorPoint.y, width, height)
                }
            }
            count.addOnGlobalLayoutListener(layoutListener)
            val anchorPoint = computeAnchorPoint(anchorView, popupView, gravity)
            updateArrowPosition(anchorView, anchorPoint.x)
            // Only show while the anchor's window token is still alive
            val windowToken = anchorView.windowToken
            // A BadTokenException thrown anyway is logged and swallowed.
            if (!context.isActivityUnavailable() && windowToken != null && windowToken.isBinderAlive) {
                try {
                    showAtLocation(anchorView, Gravity.TOP or Gravity.START, anchorPoint.x, anchorPoint.y)
                } catch (e: WindowManager.BadTokenException) {
                    LogBridge.error("WindowManager.BadTokenException", e)
                }
            } else {
                LogBridge.warning(" anchorView = $anchorView, anchorView.windowToken = ${anchorView.windowToken}, anchorView.windowToken.isBinderAlive = ${anchorView.windowToken?.isBinderAlive}")
            }
        }
    }


    /**
     * Example with a 20px-wide arrow: anchor x 900, anchor width 100 and popup x 680 give 900 -
     * 680 + 50 - 10 = 260px, which puts the arrow's center under the anchor's center.
     */
    private fun updateArrowPosition(anchorView: View, anchorPointX: Int) {

        //think about it as, edge of anchor - left of popup = distance of pointer left margin, then move pointer to center
        var targetLeftMargin: Int =
            anchorView.locationInWindow().x - anchorPointX + anchorView.width / 2 - arrowView.measuredWidth / 2
        // When the popup was pushed to x 0 in landscape at 90 degrees on a notched device, the
        // margin is reduced by the status bar height.
        if (context != null && anchorPointX == 0 && DeviceInfo.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
            && DeviceInfo.getRotationDegrees(context) == 90 && NotchDetector.isNotchDevice(context)
        ) {
            targetLeftMargin = targetLeftMargin - DeviceInfo.getStatusBarHeight()
        }
        setArrowLeftMargin(targetLeftMargin)
    }

    private fun setArrowLeftMargin(margin: Int) {
        (arrowView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Laid out again only on a change: each layout pass calls this again.
            if (leftMargin != margin) {
                leftMargin = margin
                arrowView.requestLayout()
            }
        }
    }

    /**
     * Centers the popup on the anchor and clamps it into the screen width. Example: a 1080px
     * screen, a 400px popup, anchor x 900 and width 100 give 900 + (100 - 400) / 2 = 750, which is
     * clamped to 680.
     */
    private fun computeAnchorPoint(anchorView: View, popupView: View, gravity: Int): Point {
        val displayMetrics = anchorView.resources.displayMetrics
        val anchorPoint = anchorView.locationInWindow()

        // Empty when the popup is wider than the padded screen, and x then falls back to 0.
        val horizontalCenterRange = edgePadding.left..displayMetrics.widthPixels - popupView.measuredWidth - edgePadding.right

        val verticalRange = when (gravity) {
            // Example without padding: anchor y 500 and popup height 200 give 0..300, so y is 300;
            // anchor y 150 gives an empty range, so y is 0.
            Gravity.TOP -> edgePadding.top..anchorPoint.y - popupView.measuredHeight - edgePadding.bottom
            else -> edgePadding.top..displayMetrics.heightPixels - popupView.measuredHeight
        }

        val popupX = if (horizontalCenterRange.isEmpty())
            0
        else {
            (anchorPoint.x + (anchorView.width - popupView.measuredWidth) / 2).coerceIn(horizontalCenterRange)
        }
        val popupY = when (gravity) {
            Gravity.TOP -> if (verticalRange.isEmpty())
                0
            else
                (anchorPoint.y - popupView.measuredHeight)
                    .coerceIn(verticalRange)
            else -> anchorPoint.y + anchorView.height
        }

        return Point(popupX, popupY)
    }


    /**
     * The listener is removed first so no update follows. super.dismiss is skipped while
     * isActivityUnavailable reports true, and an IllegalArgumentException from it is printed and
     * ignored.
     */
    override fun dismiss() {
        layoutListener?.let { listener ->
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            layoutListener = null
        }
        try {
            if (context.isActivityUnavailable()) {
                return
            }
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}
