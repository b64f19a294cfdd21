/*
 * Makes a RecyclerView that uses a PageLayoutManager scroll page by page, one view width at a
 * time. Scroll callbacks add up a running offset in scrollX, and a touch records where the drag
 * began in pageScrollX. When scrolling goes idle or a fling arrives, FlingListener picks the same
 * or the next page and runs a ValueAnimator that feeds scrollBy deltas until the offset reaches
 * that page. When the animation ends, the PageChangeListener hears the page and pageScrollX moves
 * to the new offset. detach unhooks every listener that init adds.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class PageSnapController(private val recyclerView: RecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Running horizontal offset in pixels, summed from onScrolled deltas and reset from the layout
     * manager's scrollOffset on each global layout.
     */
    private var scrollX = 0
    /**
     * The offset a snap is measured from; it is set when a gesture starts and after each snap
     * finishes, and targetPage is derived from it.
     */
    private var pageScrollX = 0
    private var currentPage = 0
    private var configOrientation = 0
    private var snapAnimator: ValueAnimator? = null
    private var snapPage = 0
    /**
     * True only while FlingListener cancels a running animator to restart it, so the
     * onAnimationEnd that cancel fires does nothing.
     */
    private var restartingSnap = false
    private var detached = false

    private var pageChangeListener: PageChangeListener? = null

    /**
     * Integer division by width gives the page at the left edge, e.g. scrollX 2600 with width 1000
     * is page 2; an unmeasured view yields 0 instead of dividing by zero.
     */
    private val scrollPage get() = if (recyclerView.height == 0 || recyclerView.width == 0) 0 else (scrollX + 0) / recyclerView.width
    private val targetPage get() = if (recyclerView.height == 0 || recyclerView.width == 0) 0 else (pageScrollX + 0) / recyclerView.width

    private val scrollListener = ScrollListener()
    /**
     * Cleared on the first touch event of a gesture so pageScrollX is captured once per gesture,
     * and set again on ACTION_UP or ACTION_CANCEL.
     */
    private var snapEnabled = true
    private var direction = Orientation.HORIZONTAL

    private val flingListener = FlingListener()
    private val touchListener = TouchListener()

    init {
        recyclerView.onFlingListener = flingListener
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setOnTouchListener(touchListener)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        syncWithLayoutManager()
    }

    /**
     * Reads the scroll axis, cancels any running snap, clamps currentPage to pageCount and points
     * pageScrollX at that page; the cast throws if the layout manager is not a PageLayoutManager.
     */
    private fun syncWithLayoutManager() {
        recyclerView.layoutManager?.let { layoutManager ->
            direction = if (layoutManager.canScrollVertically()) Orientation.VERTICAL else if (layoutManager.canScrollHorizontally()) Orientation.HORIZONTAL else Orientation.NULL
            snapAnimator?.cancel()
            if (currentPage > (layoutManager as PageLayoutManager).pageCount) {
                currentPage = layoutManager.pageCount
            }
            pageScrollX = currentPage * recyclerView.width
        }
    }

    /**
     * Scrolls the list by [currentPage] page widths.
     */
    fun scrollToCurrentPage() {
        recyclerView.scrollBy(currentPage * recyclerView.width, 0)
    }

    fun smoothScrollToPage(page: Int) {
        val animator: ValueAnimator? = this.snapAnimator
        if (animator == null) {
            // With no animator yet, this points pageScrollX at `page` and lets the fling path
            // create the animator and snap there.
            pageScrollX = recyclerView.width * page
            flingListener.onFling(0, 0)
            return
        }
        // Animates from the live offset; if that already equals the target, nothing starts.
        val startScrollX = scrollX
        val targetScrollX = recyclerView.width * page
        if (startScrollX == targetScrollX) return
        snapPage = page
        animator.setIntValues(startScrollX, targetScrollX)
        animator.start()
    }

    fun jumpToPage(page: Int) {
        scrollX.let {
            // Scrolls at once by the gap to the page start, e.g. page 3 at width 1000 from scrollX
            // 1200 scrolls by 1800, with no animation or page callback.
            val targetScrollX = page * recyclerView.width
            val dx = targetScrollX - it
            recyclerView.scrollBy(dx, 0)
        }
    }

    override fun onGlobalLayout() {
        val recyclerViewOrientation = recyclerView.resources.configuration.orientation
        if (configOrientation != recyclerViewOrientation) {
            configOrientation = recyclerViewOrientation
        }
        // Resyncs the summed offset after every layout so it cannot drift from the layout manager;
        // with no layout manager it becomes 0.
        scrollX = (recyclerView.layoutManager as PageLayoutManager?)?.scrollOffset ?: 0
    }

    /**
     * Cancels any running snap; the detached flag makes callbacks that still arrive log and
     * return.
     */
    fun detach() {
        WeMeetLog.i(TAG, "recyclerView = $recyclerView")
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        recyclerView.onFlingListener = null
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.setOnTouchListener(null)
        snapAnimator?.cancel()
        detached = true
    }

    @WemeetModule(name = "app")
    companion object {
        private const val TAG = "Log"
        /**
         * Fake fling velocity used when scrolling goes idle; onFling reads only its sign.
         */
        private const val DELTA_THRESHOLD = 1000
        private const val DEFAULT_ANIM_DURATION = 300L
    }

    @WemeetModule(name = "app")
    inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollX += dx
            currentPage = scrollPage
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && direction != Orientation.NULL) {
                // Settles a drag that ended without a fling: past half a page from pageScrollX it
                // moves one page that way, otherwise back. E.g. width 1000, pageScrollX 2000,
                // scrollX 2600 gives +1000 and page 3; scrollX 2400 gives 0 and page 2.
                val velocity: Int = if (Math.abs(scrollX - pageScrollX) > recyclerView.width / 2) {
                    if (scrollX - pageScrollX < 0) -DELTA_THRESHOLD else DELTA_THRESHOLD
                } else {
                    0
                }
                flingListener.onFling(velocity, 0)
            }
        }
    }

    @WemeetModule(name = "app")
    inner class TouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (snapEnabled) {
                snapEnabled = false
                pageScrollX = scrollX
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                snapEnabled = true
            }
            // Returning false leaves touch handling to RecyclerView.
            return false
        }
    }

    @WemeetModule(name = "app")
    inner class FlingListener : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            if (direction == Orientation.NULL) return false
            if (detached) {
                WeMeetLog.fault(TAG, "already detached: attachedToWindow = ${recyclerView.isAttachedToWindow}, view = $recyclerView")
                return false
            }
            // The target is one page before or after the page of pageScrollX, or that page for
            // zero velocity; a negative offset is clamped to 0.
            var page = targetPage
            when {
                velocityX < 0 -> {
                    --page
                }
                velocityX > 0 -> {
                    ++page
                }
            }
            val targetScrollX = (page * recyclerView.width).let {
                if (it < 0) {
                    0
                } else {
                    it
                }
            }
            val startScrollX = scrollX
            snapPage = page
            val animator: ValueAnimator? = this@PageSnapController.snapAnimator
            // Built once and reused; each frame scrolls by the animated value minus scrollX, and
            // onScrolled then moves scrollX onto that value.
            if (animator == null) {
                val newAnimator = ValueAnimator.ofInt(startScrollX, targetScrollX)
                newAnimator.duration = DEFAULT_ANIM_DURATION
                newAnimator.addUpdateListener { valueAnimator ->
                    if (detached) {
                        WeMeetLog.fault(TAG, "already detached: attachedToWindow = ${recyclerView.isAttachedToWindow}, view = $recyclerView")
                        return@addUpdateListener
                    }
                    val nowScrollOffset = valueAnimator.animatedValue as Int
                    val dx = nowScrollOffset - scrollX
                    recyclerView.scrollBy(dx, 0)
                }
                newAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (restartingSnap) return
                        if (pageChangeListener != null) {
                            pageChangeListener!!.onPageSelected(snapPage)
                        }
                        recyclerView.stopScroll()
                        // The settled offset becomes the base for the next gesture and for
                        // targetPage.
                        pageScrollX = scrollX
                    }
                })
                newAnimator.start()
                this@PageSnapController.snapAnimator = newAnimator
            } else {
                // cancel fires onAnimationEnd, so the flag keeps that call from reporting snapPage
                // or moving pageScrollX in the middle of a snap.
                restartingSnap = true
                animator.cancel()
                restartingSnap = false
                animator.setIntValues(startScrollX, targetScrollX)
                animator.start()
            }
            // Returning true tells RecyclerView the fling is handled, so it runs none of its own.
            return true
        }
    }

    /**
     * 页码切换事件
     */
    @WemeetModule(name = "app")
    interface PageChangeListener {
        fun onPageSelected(position: Int)
    }

    @WemeetModule(name = "app")
    enum class Orientation {
        HORIZONTAL,
        VERTICAL,
        NULL,
    }
}
