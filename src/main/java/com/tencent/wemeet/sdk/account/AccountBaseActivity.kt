/*
 * Base for account screens that keeps a subclass-chosen anchor view above the soft keyboard. While
 * the activity is resumed, a global layout listener compares the decor view's visible frame with
 * its root height. When the keyboard appears, it animates the decor view's scroll so the anchor's
 * bottom meets the visible bottom. When the keyboard hides, it animates the scroll back to zero.
 */
package com.tencent.wemeet.sdk.account

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
abstract class AccountBaseActivity : BaseActivity() {

    /**
     * Returning null disables the scrolling.
     */
    abstract fun getKeyboardAnchorView(): View?

    override fun onResume() {
        super.onResume()
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the listener is attached only while the activity is resumed.
        window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    // Scrolls the window content so the given view stays above the soft keyboard
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        private var keyboardShown = false
        override fun onGlobalLayout() {
            window?.decorView?.let { contentView ->
                getKeyboardAnchorView()?.let { anchorView ->
                    val screen = Rect().apply {
                        contentView.getWindowVisibleDisplayFrame(this)
                    }

                    val heightDifference =
                        contentView.rootView.height - screen.bottom
                    // Example: root height 2000 and visible bottom 1200 give 800, which is above
                    // 500, so the keyboard counts as shown.
                    if (heightDifference > contentView.rootView.height / 4) {
                        if (!keyboardShown) {
                            keyboardShown = true

                            val location = IntArray(2)
                            anchorView.getLocationInWindow(location)
                            val elementBottom = location[1] + anchorView.height
                            // An anchor bottom of 1400 against a visible bottom of 1200 scrolls by
                            // 200; zero or less means no scroll.
                            val offset = elementBottom - screen.bottom
                            if (offset > 0) {
                                animateScroll(contentView, contentView.scrollY, offset)
                            }
                        }
                    } else {
                        keyboardShown = false
                        // Runs on each layout pass without the keyboard, even when scrollY is
                        // already 0.
                        animateScroll(contentView, contentView.scrollY, 0)
                    }
                }
            }
        }

        private fun animateScroll(view: View, startY: Int, endY: Int) {
            val animator = ValueAnimator.ofFloat(startY.toFloat(), endY.toFloat())
            animator.duration = 200
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(ScrollAnimatorListener(endY, view))
            animator.start()
        }
    }
}
