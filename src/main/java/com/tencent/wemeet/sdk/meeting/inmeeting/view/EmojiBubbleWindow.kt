/*
 * Shows a pop-up with an arrow that holds an emoji list, anchored above or below a view depending
 * on gravity. The first init block puts the arrow in place and hands the layout to the popup. The
 * second sizes the list by emoji count. Above 20 emojis it uses a paged layout with a snap
 * controller and a dot indicator that updates when scrolling settles. From 9 to 20 the row count
 * grows to fit, and at 8 or fewer the defaults stay. Clicks from the list pass through this class
 * to whatever listener was set last.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.PageIndicatorData
import com.tencent.wemeet.sdk.base.widget.PageIndicatorDotView
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.base.widget.list.PageSnapController
import com.tencent.wemeet.sdk.util.DimensionUtil

/**
 * 气泡样式的表情弹窗
 */
@WemeetModule(name = "app")
class EmojiBubbleWindow(context: Context, private val gravity: Int = Gravity.TOP) : AbstractEmojiListView.OnItemClickListener {

    private val popup = ArrowPopupWindow(context)
    private val contentView = View.inflate(context, R.layout.layout_emoji_bubble, null) as LinearLayout
    private val handler = Handler()
    private val dismissRunnable = Runnable { dismiss() }
    private var delayMillis = 0L
    private var itemClickListener: AbstractEmojiListView.OnItemClickListener? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var pageHelper: PageSnapController? = null
    private val pageIndicator: PageIndicatorDotView = contentView.findViewById(R.id.emojiPageIndicator)

    init {
        // Only TOP and BOTTOM are accepted; any other gravity makes require throw
        // IllegalArgumentException during construction.
        require(gravity in intArrayOf(Gravity.TOP, Gravity.BOTTOM))
        require(delayMillis >= 0L)

        if (gravity == Gravity.BOTTOM) {
            // put the arrow before the content and flip it
            contentView.run {
                val arrowView = findViewById<View>(R.id.emoji_arrow)
                // The arrow must be removed before it is re-added at index 0, because addView
                // throws if the child already has a parent.
                removeView(arrowView)
                addView(arrowView, 0)
                (arrowView as ImageView).rotation = 180F
            }
        }
        // This runs after the reordering, so the popup gets the arrow in its final position.
        popup.setContentViewWithArrow(contentView = contentView, arrowViewId = R.id.emoji_arrow)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this list is
     * usable in the second init block but not in the first.
     */
    private val listView: EmojiBubbleListView = contentView.findViewById(R.id.emojiBubbleListView)

    private var emojiCount: Int = 0

    init {
        emojiCount = listView.getItemCount()
        WeMeetLog.i("Log", "emoji count = $emojiCount");
        when {
            // This is the paged case, and the row count is whatever the layout manager already
            // holds.
            emojiCount > 20 -> {
                // 首先构建布局方式
                val layoutManager = listView.getRecyclerPageViewLayoutManager()
                // 设置recycleView布局方式
                listView.layoutManager = layoutManager
                listView.setPadding(0, 0, 0, DimensionUtil.dpToPx(5f))
                val  layoutParams =  listView.layoutParams
                // Height is rows × 44dp + 22dp + (rows − 1) × 1dp, each converted separately; for
                // 3 rows that is 132 + 22 + 2 = 156dp.
                layoutParams.height=layoutManager.rows * DimensionUtil.dpToPx(44f) + DimensionUtil.dpToPx(22f) + (layoutManager.rows - 1) * DimensionUtil.dpToPx(1f)
                layoutParams.width=DimensionUtil.dpToPx(300f)
                listView.layoutParams= layoutParams
                pageHelper = PageSnapController(listView)
                // The list starts on the first page.
                pageHelper?.smoothScrollToPage(0)
                // 页码变化时，修改page indicator
                scrollListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Once a fling or drag settles, it snaps to the page the layout manager
                        // reports and marks that page in the indicator.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val page = layoutManager.currentPage
                            pageHelper?.smoothScrollToPage(page)
                            updateIndicator(page, layoutManager.pageCount)
                        }
                    }
                }
                listView.layoutManager = layoutManager
                //设置指示符图片
                pageIndicator.setCurrentPageDrawable(R.drawable.indi_se)
                pageIndicator.setOtherPageDrawable(R.drawable.indi_unse)
                //刷新指示符数据
                updateIndicator(0, layoutManager.pageCount)
                // The !! holds because scrollListener was assigned a few lines above.
                listView.addOnScrollListener(scrollListener!!)

            }
            emojiCount > 8 -> {
                val layoutManager = listView.getRecyclerPageViewLayoutManager()
                // This is a ceiling division; for example, with 7 columns, 13 emojis give 12 / 7 +
                // 1 = 2 rows.
                layoutManager.rows = (emojiCount - 1) / layoutManager.columns + 1
                listView.layoutManager = layoutManager
                val  layoutParams =  listView.layoutParams
                layoutParams.height= layoutManager.rows * DimensionUtil.dpToPx(44f) + DimensionUtil.dpToPx(22f) + (layoutManager.rows - 1) * DimensionUtil.dpToPx(1f)
                layoutParams.width=DimensionUtil.dpToPx(300f)
                listView.layoutParams= layoutParams
            }
        }
        // List clicks come back to onItemClick below, which forwards them.
        listView.setOnItemClickListener(this)
        // The first argument depends on the layout manager's type, so this must run after the size
        // branches have set it.
        listView.addItemDecoration(SpacingItemDecoration(if (listView.layoutManager is GridLayoutManager) 4 else 7, hashMapOf<String, Any>("top_space" to DimensionUtil.dpToPx(2f), "bottom_space" to 0, "left_space" to DimensionUtil.dpToPx(1f), "right_space" to DimensionUtil.dpToPx(1f)), false));
    }

    @WemeetModule(name = "app")
    companion object

    /**
     * 展示表情窗口
     *
     * @param anchor 弹出气泡触发view
     * @return 本窗口
     */
    fun showAt(anchor: View) = apply {
        // It snaps first so a list left between pages is aligned before the popup appears; apply
        // returns this window for chaining.
        snapToCurrentPage()
        popup.showAnchored(anchor, gravity)
        if (delayMillis != 0L) {
            handler.postDelayed(dismissRunnable, delayMillis)
        }
    }

    /**
     * It does nothing for a non-paged list or when already on page 0; otherwise it asks the snap
     * controller to settle on the current page.
     */
    private fun snapToCurrentPage() {
        val recycler = listView ?: return
        val layoutManager = recycler.layoutManager
        if (layoutManager is PageLayoutManager && layoutManager.currentPage == 0) {
            return
        }
        if (layoutManager is PageLayoutManager) {
            pageHelper?.scrollToCurrentPage()
        }
    }

    fun dismiss() {
        // Removing the pending runnable stops a delayed dismiss from firing after the window has
        // already closed.
        handler.removeCallbacks(dismissRunnable)
        popup.dismiss()
    }

    fun setItemClickListener(l: AbstractEmojiListView.OnItemClickListener) {
        itemClickListener = l
    }

    private fun updateIndicator(currentPage: Int, pageCount: Int) {
        // With a single page the indicator is hidden instead of showing one dot; for example, 3
        // pages with currentPage 1 highlights the second dot.
        if (pageCount > 1) {
            val c = PageIndicatorData(totalPages = pageCount, currentPage = currentPage)
            pageIndicator.onIndicatorChanged(c)
        } else {
            pageIndicator.visibility = View.GONE;
        }
    }

    override fun onItemClick(index: Int) {
        itemClickListener?.onItemClick(index)
    }
}
