/*
 * Lets each list item slide left to reveal a menu on its right, whose width the item view stores
 * as an Int under tag key -3, and animates the item open or shut. On ACTION_DOWN,
 * onInterceptTouchEvent records which item is touched and which one is already open. onTouchEvent
 * then drags the touched item by scrolling its content, and on release settleSwipe chooses open or
 * close from velocity and scroll position. openView and closeView start the one shared Scroller
 * and post messages to a main-looper Handler, whose handleMessage steps scrollingView until the
 * scroller ends and then tells SwipeMenuListener. Subclasses supply the visible position range
 * used to find open items.
 */
package com.tencent.wemeet.sdk.uikit.swipe

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

/**
 * Implements Handler.Callback so that its own handler delivers the animation steps and reset
 * messages to handleMessage.
 */
abstract class SwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle), Handler.Callback {

    /**
     * whether user can slide menu
     */
    private var dragEnabled = false

    /**
     * swipe direction: horizontal or vertical
     */
    private var swipeDirection = NONE_DIRECT

    /**
     * the opened item
     *
     * when user touch down at this item, and the item has not closed
     * the list will intercept touch event
     */
    private var openedView: View? = null

    /**
     * the item view under the current touch
     */
    private var touchedView: View? = null

    /**
     * whether an item was open when the current touch started
     */
    private var hasOpenedView = false

    /**
     * the velocity tracker of the current touch event
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * menu width of the touched item, read from its view tag -3
     */
    private var menuWidth = 0

    /**
     * the item view currently animated by the scroller
     */
    private var scrollingView: View? = null

    /**
     * swipe recycler adapter listener
     */
    private var swipeListener: SwipeListener? = null

    /**
     * menu show or hide listener
     */
    private var menuListener: SwipeMenuListener? = null

    /**
     * Shared by openView and closeView, so only one item animates at a time; scrollingView names
     * that item.
     */
    private val scroller: Scroller

    /**
     * Distance in pixels a finger must move before a swipe direction is fixed, and also the
     * scrollX from which isViewOpened counts an item as open.
     */
    private val touchSlop: Int

    /**
     * Fling threshold in pixels per second that settleSwipe compares against the horizontal
     * velocity.
     */
    private val minFlingVelocity: Int

    /**
     * Rounded touch-down coordinates, reset to -1 when a gesture ends.
     */
    private var downX = -1

    /**
     * Position of the previous move; dragContent takes the step from it, so callers update it only
     * after dragging.
     */
    private var lastX = -1

    private var downY = -1

    private var lastY = -1

    /**
     * Bound to the main looper so animation steps and scrollTo calls run on the UI thread.
     */
    private val handler: Handler

    init {
        // The quintic curve makes the scroll start fast and ease out at the end.
        scroller = Scroller(context, QuinticInterpolator())
        val conf = ViewConfiguration.get(this.context)
        touchSlop = conf.scaledTouchSlop
        // Four times the system minimum, e.g. a system value of 50 px/s requires more than 200
        // px/s to count as a fling.
        minFlingVelocity = conf.scaledMinimumFlingVelocity * 4
        handler = Handler(Looper.getMainLooper(), this)
    }

    /**
     * An adapter that implements SwipeListener becomes the listener automatically; any other
     * adapter leaves the earlier listener in place.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        if (adapter is SwipeListener) {
            swipeListener = adapter
        }
    }

    /**
     * Replaces any listener taken from the adapter, and a later setAdapter with a listener adapter
     * replaces this one again.
     */
    fun setSwipListListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun setRightIconMenuListener(listener: SwipeMenuListener?) {
        menuListener = listener
    }

    /**
     * Turning drag off closes any open item, since the touch paths below then pass straight to
     * RecyclerView.
     */
    fun setDragEnable(enable: Boolean) {
        dragEnabled = enable
        if (!dragEnabled) closeSwipe()
    }

    /**
     * Takes over the gesture when a touch lands away from the open item's menu, or when a leftward
     * horizontal swipe starts on an item that has a menu; otherwise RecyclerView's own
     * interception decides.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev)
        }
        val action = ev.action
        // Adding 0.5 before truncating rounds a positive coordinate to the nearest pixel, e.g.
        // 12.6 becomes 13.
        val x = (ev.x + 0.5f).toInt()
        val y = (ev.y + 0.5f).toInt()
        var intercept = false
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                swipeDirection = NONE_DIRECT
                swipeListener?.onSwipeItemChanged(null)
                downX = x
                lastX = downX
                downY = y
                lastY = downY
                // touchedView still holds the item from the previous gesture; if that item is
                // still scrolled open it is taken as the open one without a scan.
                openedView = touchedView
                hasOpenedView = isViewOpened(openedView)
                if (!hasOpenedView) {
                    val first = getFirstVisiblePosition()
                    val last = getLastVisiblePosition()
                    // Scans the visible positions from last to first and keeps the first open item
                    // found.
                    for (i in last downTo first) {
                        val child = findViewHolderForAdapterPosition(i)?.itemView
                        if (isViewOpened(child).also { hasOpenedView = it }) {
                            openedView = child
                            break
                        }
                    }
                }
                // Reset so that an item without an Int under tag -3 keeps menuWidth 0, which
                // disables every drag path below.
                menuWidth = 0
                touchedView = null
                // A miss, or a child without an adapter position (-1), leaves touchedView null.
                val child = findChildViewUnder(downX.toFloat(), downY.toFloat())
                if (child != null) {
                    val pos = getChildAdapterPosition(child)
                    if (pos >= 0) {
                        val holder = findViewHolderForAdapterPosition(pos)
                        touchedView = holder?.itemView
                        if (touchedView?.getTag(-3) is Int) {
                            menuWidth = touchedView?.getTag(-3) as Int
                        }
                    }
                }
                // Intercept when an item is open and the finger lands on another item or left of
                // the menu, e.g. width 1080 and menuWidth 200 makes any x below 880 count as
                // outside.
                intercept = hasOpenedView && (touchedView != openedView || isOutsideMenu(x.toFloat()))
            }
            MotionEvent.ACTION_MOVE -> {
                // Only items with a menu get here; while no direction is set, detectSwipeDirection
                // fixes one once movement passes touchSlop and its result seeds intercept.
                if (menuWidth > 0 && ((if (swipeDirection == NONE_DIRECT) detectSwipeDirection(abs(x - downX).toFloat(), abs(y - downY).toFloat()) else true).also { intercept = it })) {
                    if (swipeDirection == HORIZONTAL_DIRECT) {
                        // Only a leftward move is taken over, which is the opening direction
                        // because dragContent raises scrollX as x falls; rightward and vertical
                        // moves stay with children and RecyclerView.
                        intercept = x < downX
                        // Posted rather than called, so onSwipeReset runs after this event has
                        // been handled.
                        if (intercept) handler.sendEmptyMessage(WHAT_RESET_TOUCH_EVENT)
                    } else {
                        intercept = false
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Reached when the list never took the gesture, so a tap handled by a child still
                // closes the open item.
                if (hasOpenedView) closeView(openedView)
                downX = -1
                lastX = downX
                downY = -1
                lastY = downY
            }
        }

        // Cancels pending open or close steps, so an item that is animating stops where it is
        // before the new gesture moves it.
        if (action == MotionEvent.ACTION_DOWN && hasOpenedView) {
            swipeListener?.onDragStateChanged(true)
            resetScrollState()
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swipeListener?.onDragStateChanged(false)
        }
        // Returning super's result keeps RecyclerView's own scroll interception working when no
        // swipe is claimed.
        return if (!intercept) {
            super.onInterceptTouchEvent(ev)
        } else intercept
    }

    /**
     * Drives the drag once the list owns the gesture, with separate rules for whether an item was
     * already open at down.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragEnabled) {
            return super.onTouchEvent(event)
        }
        // Every event is recorded so that settleSwipe can read the release velocity.
        trackVelocity(event)
        val action = event.action
        val x = (event.x + 0.5f).toInt()
        val y = (event.y + 0.5f).toInt()
        var consume = false
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Consuming the down away from the open item's menu keeps that tap from reaching
                // children.
                consume = if (hasOpenedView) (touchedView != openedView || isOutsideMenu(x.toFloat())) else false
                // Touching a different item closes the open one at once.
                if (hasOpenedView && openedView != touchedView) closeView(openedView)
            }
            MotionEvent.ACTION_MOVE -> if (!hasOpenedView) {
                // Items without a menu are only tracked, so RecyclerView scrolls the list
                // normally.
                if (menuWidth == 0) {
                    consume = false
                    lastX = x
                    lastY = y
                } else {
                    // Nothing is consumed until the movement passes touchSlop and fixes a
                    // direction.
                    if (swipeDirection == NONE_DIRECT && !detectSwipeDirection(abs(x - downX).toFloat(), abs(y - downY).toFloat())) {
                        consume = false
                    } else {
                        if (swipeDirection == HORIZONTAL_DIRECT) {
                            // A horizontal drag scrolls the item's content by the finger step,
                            // clamped to zero through menuWidth.
                            dragContent(x, touchedView, menuWidth)
                            consume = true
                        } else {
                            consume = false
                        }
                        lastX = x
                        lastY = y
                    }
                }
            } else {
                // With an item open, touches on other items or left of the menu belong to the
                // list.
                consume = touchedView != openedView || isOutsideMenu(x.toFloat())
                if (touchedView != openedView) {
                    lastX = x
                    lastY = y
                } else {
                    // On the open item itself, horizontal drags push it further open or back
                    // toward closed.
                    if (swipeDirection != NONE_DIRECT || detectSwipeDirection(abs(x - downX).toFloat(), abs(y - downY).toFloat())) {
                        if (swipeDirection == HORIZONTAL_DIRECT) {
                            dragContent(x, touchedView, menuWidth)
                            consume = true
                        }
                        lastX = x
                        lastY = y
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (hasOpenedView) {
                    // A release inside the open item's menu is left unconsumed so the menu's
                    // buttons receive their click.
                    consume = !(touchedView == openedView && !isOutsideMenu(x.toFloat()))
                    if (touchedView == openedView) {
                        // A tap or vertical move on the open item closes it; a horizontal drag is
                        // settled by velocity and position instead.
                        if (swipeDirection != HORIZONTAL_DIRECT) {
                            closeView(touchedView)
                        } else {
                            settleSwipe()
                            consume = true
                        }
                    }
                } else {
                    if (menuWidth == 0) {
                        consume = false
                    } else {
                        if (swipeDirection == HORIZONTAL_DIRECT) {
                            settleSwipe()
                            consume = true
                        } else {
                            consume = false
                        }
                    }
                }
                // The tracker is recycled at the end of each gesture, and trackVelocity obtains a
                // new one on the next event.
                releaseVelocityTracker()
                downX = -1
                lastX = downX
                downY = -1
                lastY = downY
            }
        }

        if (action == MotionEvent.ACTION_DOWN && hasOpenedView) {
            swipeListener?.onDragStateChanged(true)
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swipeListener?.onDragStateChanged(false)
        }
        return if (!consume) {
            super.onTouchEvent(event)
        } else consume
    }

    /**
     * The menu occupies the rightmost menuWidth pixels of the list, so any x left of that edge is
     * outside it.
     */
    private fun isOutsideMenu(x: Float): Boolean {
        return x < width - menuWidth
    }

    /**
     * Fast flings win first: positive (rightward) velocity closes and negative opens. Slower
     * rightward moves close below 70% open and leftward moves open above 30%; undecided cases fall
     * through so that an item open at down closes below 70%, and then any item opens above 30% and
     * closes otherwise. E.g. menuWidth 200, scrollX 80 and a slow leftward move give 80 > 60, so
     * it opens.
     */
    private fun settleSwipe() {
        val xVel = scrollVelocity
        val scrollX = touchedView?.scrollX ?: 0
        if (xVel > minFlingVelocity) {
            closeView(touchedView)
        } else if (xVel < -minFlingVelocity) {
            openView(touchedView)
        } else if (xVel > 0 && scrollX < menuWidth * 0.7f) {
            closeView(touchedView)
        } else if (xVel < 0 && scrollX > menuWidth * 0.3f) {
            openView(touchedView)
        } else if (hasOpenedView && scrollX < menuWidth * 0.7f) {
            closeView(touchedView)
        } else if (scrollX > menuWidth * 0.3f) {
            openView(touchedView)
        } else {
            closeView(touchedView)
        }
    }

    /**
     * A leftward step has a negative dx, which raises scrollX, e.g. scrollX 50, lastX 300 and x
     * 280 give 50 + 20 = 70; the value is then clamped to zero through menuWidth.
     */
    private fun dragContent(x: Int, v: View?, menuWidth: Int) {
        if (v != null) {
            val dx = x - lastX
            var scrollX = v.scrollX - dx
            if (scrollX > menuWidth) {
                scrollX = menuWidth
            } else if (scrollX < 0) {
                scrollX = 0
            }
            v.scrollTo(scrollX, 0)
        }
    }

    /**
     * Returns false until either axis passes touchSlop, then fixes swipeDirection; callers call it
     * only while the direction is unset, so it holds for the rest of the gesture. Horizontal needs
     * X past the slop and dy/dx below 0.6, e.g. dx 30 and dy 15 give 0.5 (horizontal), while dx 30
     * and dy 20 give about 0.67 (vertical).
     */
    private fun detectSwipeDirection(distanceX: Float, distanceY: Float): Boolean {
        if (distanceX > touchSlop || distanceY > touchSlop) {
            swipeDirection = if (distanceX > touchSlop && distanceY / distanceX < 0.6f) {
                HORIZONTAL_DIRECT
            } else {
                VERTICAL_DIRECT
            }
            return true
        }
        return false
    }

    /**
     * Drops queued animation steps and forgets the animating view, which stays at its current
     * offset; the next startScroll replaces the scroller's motion.
     */
    private fun resetScrollState() {
        handler.removeMessages(WHAT_OPEN_VIEW_WITH_ANIMATION)
        handler.removeMessages(WHAT_CLOSE_VIEW_WITH_ANIMATION)
        scrollingView = null
    }

    private fun isViewOpened(v: View?): Boolean {
        // An item counts as open only once it is scrolled at least touchSlop, so small leftover
        // offsets are ignored.
        return v != null && v.scrollX >= touchSlop
    }

    /**
     * Animates v back to scrollX 0, timed against its tag menu width; an item already at 0 only
     * reports onMenuClosed.
     */
    private fun closeView(v: View?) {
        val scrollX = v?.scrollX ?: 0
        swipeListener?.onSwipeItemChanged(null)
        if (scrollX != 0) {
            val maxDistance = if (v?.getTag(-3) is Int) v?.getTag(-3) as Int else 0
            // Another view still mid-animation snaps to 0, since the single scroller can serve
            // only one view.
            if (scrollingView != v && scrollingView != null) {
                scrollingView?.scrollTo(0, 0)
            }
            resetScrollState()
            scrollingView = v
            val dx = -scrollX
            scroller.startScroll(scrollX, 0, dx, 0, computeScrollDuration(maxDistance, dx))
            handler.sendEmptyMessage(WHAT_CLOSE_VIEW_WITH_ANIMATION)
        } else {
            menuListener?.onMenuClosed(v)
        }
    }

    /**
     * Reports v as the swipe item, then animates it to its full menu width, taken from menuWidth
     * of the current touch or else from the view's own tag.
     */
    private fun openView(v: View?) {
        var scrollX = 0
        if (v != null) {
            scrollX = v.scrollX
            swipeListener?.onSwipeItemChanged(v)
        }
        var distance = menuWidth
        if (distance == 0 && v != null && v.getTag(-3) is Int) {
            distance = v.getTag(-3) as Int
        }
        if (scrollX != distance) {
            if (scrollingView != v && scrollingView != null) {
                scrollingView?.scrollTo(0, 0)
            }
            resetScrollState()
            scrollingView = v
            // E.g. distance 200 and scrollX 120 give dx 80 and a duration of 80 / 200 × 300 + 50 =
            // 170 ms.
            val dx = distance - scrollX
            scroller.startScroll(scrollX, 0, dx, 0, computeScrollDuration(distance, dx))
            handler.sendEmptyMessage(WHAT_OPEN_VIEW_WITH_ANIMATION)
        } else {
            menuListener?.onMenuOpened(v)
        }
    }

    /**
     * Scales the 300 ms base by the fraction of the distance still to travel and adds 50 ms, e.g.
     * closing from 200 of 200 gives 350 ms; with no known distance it uses 300 ms flat.
     */
    private fun computeScrollDuration(distance: Int, dx: Int): Int {
        return if (distance > 0) {
            (abs(dx) / distance.toFloat() * SCROLL_DURATION).toInt() + 50
        } else {
            SCROLL_DURATION
        }
    }

    /**
     * f(t) = (t - 1)^5 + 1  (0<=t<=1)
     */
    class QuinticInterpolator : Interpolator {
        /**
         * f(0) = 0 and f(1) = 1, while f(0.5) = 0.96875, so most of the motion happens early.
         */
        override fun getInterpolation(t: Float): Float {
            return ((t - 1.0).pow(5.0) + 1).toFloat()
        }
    }

    /**
     * Each open or close message advances the scroller one step, applies the new position and
     * reposts itself until the scroller finishes, then reports the end and clears scrollingView;
     * steps removed by resetScrollState never report.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            WHAT_OPEN_VIEW_WITH_ANIMATION -> {
                val more1 = scroller.computeScrollOffset()
                val currX1 = scroller.currX
                if (scrollingView != null) {
                    val s1 = scrollingView?.scrollX ?: 0
                    // Moves the view only further open, never back to the scroller position when
                    // the view is already past it.
                    if (s1 < currX1) {
                        scrollingView?.scrollTo(currX1, 0)
                        scrollingView?.invalidate()
                    }
                }
                if (more1) {
                    handler.sendEmptyMessage(WHAT_OPEN_VIEW_WITH_ANIMATION)
                } else {
                    menuListener?.onMenuOpened(scrollingView)
                    scrollingView = null
                }
            }
            WHAT_CLOSE_VIEW_WITH_ANIMATION -> {
                val more2 = scroller.computeScrollOffset()
                val currX2 = scroller.currX
                if (scrollingView != null) {
                    val s2 = scrollingView?.scrollX ?: 0
                    // Mirror of the open case: moves the view only toward closed.
                    if (s2 > currX2) {
                        scrollingView?.scrollTo(currX2, 0)
                        scrollingView?.invalidate()
                    }
                }
                if (more2) {
                    handler.sendEmptyMessage(WHAT_CLOSE_VIEW_WITH_ANIMATION)
                } else {
                    menuListener?.onMenuClosed(scrollingView)
                    scrollingView = null
                }
            }
            // Posted from onInterceptTouchEvent when a leftward swipe is claimed.
            WHAT_RESET_TOUCH_EVENT -> swipeListener?.onSwipeReset()
            else -> return false
        }
        return true
    }

    /**
     * Obtained lazily on the first event of each gesture.
     */
    private fun trackVelocity(event: MotionEvent) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
    }

    private fun releaseVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Horizontal velocity in pixels per second (units of 1000 ms), positive when moving right, and
     * 0 when no tracker exists.
     */
    private val scrollVelocity: Int
        get() {
            velocityTracker?.computeCurrentVelocity(1000)
            return velocityTracker?.xVelocity?.toInt() ?: 0
        }

    /**
     * close menu
     */
    fun closeSwipe() {
        // Closes the last touched view if it is still open, otherwise the first open visible item
        // found from the top; when none is open, closeView only reports onMenuClosed.
        if (!isViewOpened(touchedView)) {
            val first = getFirstVisiblePosition()
            val last = getLastVisiblePosition()
            for (i in first..last) {
                val child = findViewHolderForAdapterPosition(i)?.itemView
                if (isViewOpened(child)) {
                    touchedView = child
                    break
                }
            }
        }
        closeView(touchedView)
    }

    /**
     * Adapter positions of the first and last visible items, which bound the scans for open items.
     */
    abstract fun getFirstVisiblePosition(): Int

    abstract fun getLastVisiblePosition(): Int

    /**
     * Called when an open or close animation finishes, or at once when the item is already in that
     * state.
     */
    interface SwipeMenuListener {
        fun onMenuOpened(view: View?)
        fun onMenuClosed(view: View?)
    }

    /**
     * onSwipeItemChanged receives the item being opened, or null on a new touch or a close.
     */
    interface SwipeListener {
        fun onSwipeReset()
        fun onSwipeItemChanged(v: View?)
        fun onDragStateChanged(isInDragState: Boolean)
    }

    companion object {
        /**
         * Swipe direction, fixed once per gesture by detectSwipeDirection.
         */
        private const val NONE_DIRECT: Byte = 0
        private const val HORIZONTAL_DIRECT: Byte = 1
        private const val VERTICAL_DIRECT: Byte = 2
        /**
         * Message codes handled by handleMessage.
         */
        private const val WHAT_OPEN_VIEW_WITH_ANIMATION = 0
        private const val WHAT_CLOSE_VIEW_WITH_ANIMATION = 1
        private const val WHAT_RESET_TOUCH_EVENT = 2
        /**
         * Base animation time in milliseconds for travelling a full menu width.
         */
        private const val SCROLL_DURATION = 300
    }
}
