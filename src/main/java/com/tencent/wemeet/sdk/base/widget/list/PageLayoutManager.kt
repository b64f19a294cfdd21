/*
 * Lays items out as a grid of rows by columns per page, with the pages placed side by side and
 * scrolled horizontally in pixels. Items can cover several cells through a SpanSizeLookup, and
 * positions are tracked as running cell counts rather than adapter positions. Each scroll clamps
 * scrollOffset and calls onLayoutChildren. That call fixes the current page and finds the first
 * item to place, then layoutItems measures and places items up to the last visible cell. The total
 * cell count is cached and cleared by the adapter and item-change callbacks, and subclasses hook
 * in through shouldWrapItem and onPageLaidOut.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.Size

/**
 * a layout manager for page-by-page scrolling.
 *
 * rows * columns
 */
@WemeetModule(name = "app")
open class PageLayoutManager(var rows: Int, var columns: Int) : RecyclerView.LayoutManager() {
    /**
     * Cells per page; with 2 rows and 4 columns this is 8.
     */
    protected val itemsPerPage: Int
        get() = rows * columns
    private val availableWidth
        get() = getWidth() - getPaddingLeft() - getPaddingRight()
    protected val availableHeight
        get() = getHeight() - getPaddingTop() - getPaddingBottom()
    /**
     * Integer division drops the remainder: an available width of 405 with 4 columns gives 101,
     * and the leftover pixel is never used.
     */
    protected val columnWidth
        get() = availableWidth / columns
    protected val rowHeight
        get() = availableHeight / rows

    /**
     * Pixel offset of the visible area from the left edge of the first page.
     */
    var scrollOffset: Int = 0
        private set

    init {
        // Turns off item prefetch for this manager.
        setItemPrefetchEnabled(false)
    }

    /**
     * current first item position
     */
    private fun computeFirstVisiblePosition(): Int {
        // Yields a cell index, not an adapter position. With an available width of 400, 4 columns
        // (column width 100) and 2 rows, an offset of 650 gives page 1, 250 pixels into it, column
        // 2, so the cell is 8 + 2 = 10.
        val first = scrollOffset / availableWidth
        val firstOffset = scrollOffset - availableWidth * first
        return first * itemsPerPage + firstOffset / columnWidth
    }

    /**
     * current last item position
     */
    private fun computeLastVisiblePosition(): Int {
        // Rounds the right edge up to a page and returns the bottom-row cell under it. With the
        // same sizes, offset 450 gives page 2, column 0, row 1, so the cell is 16 + 4 = 20.
        val last = (scrollOffset + availableWidth - 1) / availableWidth
        val lastOffset = scrollOffset + availableWidth - 1 - availableWidth * last
        return last * itemsPerPage + (lastOffset / columnWidth + (columns * (rows - 1)))
    }

    // position of the first item that is laid out
    private var startPosition: Int = 0

    // span count occupied by the items before startPosition
    private var startSpanIndex: Int = 0

    /**
     * 计算 item 总占据的格子数
     */
    private var recordedAllItemLength: Int = -1

    /**
     * Counts cells, not items: each item adds occupied columns times occupied rows, starting from
     * the cells already counted before startPosition.
     */
    private fun computeTotalSize(): Int {
        if (recordedAllItemLength < 0) {
            // the items before startPosition are already counted in startSpanIndex
            var allItemLength = startSpanIndex
            for (i in startPosition until getItemCount()) {
                val spanSize = getSpanSize(i)
                allItemLength += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
            }
            recordedAllItemLength = allItemLength
        }
        return recordedAllItemLength
    }

    /**
     * Rounds up, so 10 cells at 8 per page make 2 pages.
     */
    val pageCount: Int
        get() = Math.ceil(computeTotalSize().toDouble() / itemsPerPage).toInt()

    private var currentPageIndex: Int = 0

    /**
     * Only clamps downward, for when items were removed after the last layout.
     */
    val currentPage: Int
        get() {
            // keep the current page within the page count
            if (currentPageIndex >= pageCount) currentPageIndex = pageCount - 1
            return currentPageIndex
        }

    /**
     * The offset is clamped to [0, (pageCount - 1) * getWidth()], so the value returned can be smaller
     * than delta at either end.
     */
    override fun scrollHorizontallyBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val lastScrollOffset = scrollOffset
        scrollOffset =
            Math.max(0, Math.min(computeHorizontalScrollRange(state) /* upper bound */, scrollOffset + delta))
        val scrolled = scrollOffset - lastScrollOffset
        // Re-running the full layout places views for the new offset.
        onLayoutChildren(recycler, state)
        // layoutItems scraps every attached view and takes back only those it still needs, so
        // whatever stays in the scrap list is off screen and is recycled here.
        for (v in recycler.scrapList.filterNotNull()) { // recycle the views left in the scrap list
            recycler.recycleView(v.itemView)
        }
        return scrolled
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        recordedAllItemLength = -1
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        super.onItemsChanged(recyclerView)
        recordedAllItemLength = -1
    }

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount)
        recordedAllItemLength = -1
    }

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsAdded(recyclerView, positionStart, itemCount)
        recordedAllItemLength = -1
    }

    private var lastAvailableWidth = 0
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, every view is dropped and the offsets are left unchanged.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        val width = availableWidth

        // Skips pre-layout, and skips layout while the width is 0, which would otherwise be a
        // divisor below.
        if (state.isPreLayout() || width == 0)
            return

        // when the width changed, keep the current page and move the scroll offset to it
        if (lastAvailableWidth == 0 || lastAvailableWidth == width) {
            // Width unchanged, so the page follows the offset: offset 450 with width 400 gives
            // page 1.
            currentPageIndex = scrollOffset / width
        } else {
            currentPageIndex = Math.max(currentPageIndex, 0)
            // Width changed, so the offset snaps to the start of the kept page.
            scrollOffset = currentPageIndex * width
        }

        // Items may have been removed, so a page past the end moves to the last page.
        if (currentPageIndex >= pageCount) {
            currentPageIndex = pageCount - 1
            scrollOffset = currentPageIndex * width
        }

        lastAvailableWidth = width

        val firstPosition = computeFirstVisiblePosition()
        var i = 0
        var preSpanRange = 0
        // Walks the items, summing their cells, until the sum reaches firstPosition. With all 1×1
        // items and firstPosition 8, this stops at item 8 with a sum of 8.
        while (i < getItemCount()) {
            val spanSize = getSpanSize(i)
            if (preSpanRange >= firstPosition) {
                startPosition = i
                break
            }
            preSpanRange += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
            i++
        }
        startSpanIndex = preSpanRange
        layoutItems(recycler)
    }

    private fun layoutItems(recycler: RecyclerView.Recycler) {
        // Every attached view goes to scrap first, so getViewForPosition below can hand the same
        // views back.
        detachAndScrapAttachedViews(recycler)

        // Visible area in page coordinates, shifted right by the scroll offset.
        val visibleFrame =
            Rect(getPaddingLeft() + scrollOffset, getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset, getHeight() - getPaddingTop() - getPaddingBottom())

        var preSpanSize = startSpanIndex
        val lastPosition = computeLastVisiblePosition()
        val firstPosition: Int = startPosition
        var lastLaidOutPosition = firstPosition
        val frame = Rect()
        val child = Size()
        val item = Size()
        var position = firstPosition
        while (position < getItemCount()) {
            val spanSize = getSpanSize(position)
            // Turns the running cell count into grid coordinates: 13 cells at 8 per page and 4
            // columns give page 1, row 1, column 1.
            val page = preSpanSize / itemsPerPage
            val row = (preSpanSize % itemsPerPage) / columns
            val column = (preSpanSize % itemsPerPage) % columns
            val view = recycler.getViewForPosition(position)
            // The cell box uses the content spans; the occupied spans only advance the cell count.
            item.width = columnWidth * spanSize.contentColumnSpanSize
            item.height = rowHeight * spanSize.contentRowSpanSize
            val wrapped = shouldWrapItem(position, item, frame)
            // The used space passed in leaves the child at most the cell box to fill.
            measureChildWithMargins(view, availableWidth - item.width, availableHeight - item.height)
            child.width = getDecoratedMeasuredWidth(view)
            child.height = getDecoratedMeasuredHeight(view)
            if (wrapped) {
                // A wrapped frame is filled by shouldWrapItem relative to its page, so only the
                // page offset is added here.
                frame.offset(getPageOffset(page), 0)
            } else {
                val left = computeItemLeft(page, columnWidth, column, spanSize)
                val top = computeItemTop(page, rowHeight, row, spanSize)
                frame.set(left, top, left + child.width, top + child.height)
            }
            // Centers the measured child inside its cell box.
            val leftSpaceWidth = (item.width - child.width) / 2
            val topSpaceHeight = (item.height - child.height) / 2
            // Only items that overlap the visible area are attached; the others go back to the
            // recycler, though they still count in the cell sum.
            if (Rect.intersects(visibleFrame, frame)) {
                addView(view)
                layoutDecorated(
                    view,
                    frame.left + leftSpaceWidth - scrollOffset,
                    frame.top + topSpaceHeight,
                    frame.right + leftSpaceWidth - scrollOffset,
                    frame.bottom + topSpaceHeight,
                )
            } else {
                removeAndRecycleView(view, recycler)
            }
            preSpanSize += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
            lastLaidOutPosition = position
            // Stops once the cells consumed pass the last visible cell.
            if (preSpanSize > lastPosition) {
                break
            }
            position++
        }
        // lastLaidOutPosition includes items that were recycled for lying outside the visible
        // area.
        onPageLaidOut(currentPageIndex, firstPosition, lastLaidOutPosition)
    }

    private var gridParams: SpanSizeLookup? = null
    fun setSpanSizeLookup(spanSizeLookup: SpanSizeLookup) {
        this.gridParams = spanSizeLookup
    }

    /**
     * 获取该元素占据的 span 尺寸
     */
    private fun getSpanSize(index: Int): SpanSize {
        // Uses a 1×1 span when no lookup is set or the lookup returns null for this position.
        return gridParams?.getSpanSize(index) ?: DEFAULT_SPAN_SIZE
    }

    private fun getPageOffset(page: Int): Int {
        return page * availableWidth
    }

    private fun computeItemLeft(page: Int, columnWidth: Int, column: Int, spanSize: SpanSize): Int {
        // Centers narrower content in its occupied columns: 3 occupied, 1 content and a column
        // width of 100 give an offset of 100.
        val centerOffset =
            (spanSize.occupiedColumnSpanSize - spanSize.contentColumnSpanSize) * columnWidth / 2
        return getPageOffset(page) + column * columnWidth + centerOffset
    }

    private fun computeItemTop(page: Int, rowHeight: Int, row: Int, spanSize: SpanSize): Int {
        // Depends only on the row, because pages differ only horizontally.
        return row * rowHeight
    }

    /**
     * Set on attach; reading it earlier throws, since it is lateinit.
     */
    protected lateinit var recyclerView: RecyclerView
        private set

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        // A reattached manager starts again from the first page on its next layout.
        scrollOffset = 0
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        // implement this method with horizontal farthest scrolling value.
        return (pageCount - 1) * getWidth()
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        // current scrolling value.
        return scrollOffset
    }

    /**
     * One page width, so the scroll extent covers exactly one page.
     */
    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return getWidth()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return null
    }

    /**
     * Returning false places every item in its grid cell. An override that returns true must fill
     * frame, which still holds the previous item's rectangle, in page-relative coordinates.
     */
    protected open fun shouldWrapItem(position: Int, itemSize: Size, frame: Rect): Boolean {
        return false
    }

    /**
     *
     * @param page 当前页
     * @param firstPosition 摆放的 item 的最小位置
     * @param lastPosition 摆放的 item 的最大位置
     */
    protected open fun onPageLaidOut(page: Int, firstPosition: Int, lastPosition: Int) {
    }

    /**
     * The occupied spans set how many cells an item consumes in the count; the content spans set
     * the size of the box it is measured and centered in.
     */
    @WemeetModule(name = "app")
    data class SpanSize(
        val occupiedColumnSpanSize: Int,
        val contentColumnSpanSize: Int,
        val occupiedRowSpanSize: Int,
        val contentRowSpanSize: Int
    ) {
        /**
         * Square span: the same count for occupied and content columns and rows.
         */
        constructor(spanSize: Int) : this(spanSize, spanSize, spanSize, spanSize)
    }

    @WemeetModule(name = "app")
    interface SpanSizeLookup {
        /**
         * A null result means the default 1×1 span.
         */
        fun getSpanSize(position: Int): SpanSize?
    }

    @WemeetModule(name = "app")
    companion object {
        /**
         * Shared 1×1 span used for every item the lookup does not size.
         */
        private val DEFAULT_SPAN_SIZE = SpanSize(1)
        fun getDefaultSpanSize(): SpanSize {
            return DEFAULT_SPAN_SIZE
        }
    }
}
