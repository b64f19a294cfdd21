/*
 * Lays out a flat list of menu items as a paged grid of numColumns by numRows per page, and fades
 * the whole sheet in and out over the parent view group. createContentView fills the lateinit
 * views, so it has to run before setItems, show or a config change, or Kotlin throws on first
 * access. setItems sizes the content area, cuts the items into GridMenu pages sharing one click
 * listener, and links the pager to the indicator. A click goes to the item's own callback, else to
 * the sheet callback, and a true result dismisses the sheet.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.a.MenuPagerAdapter
import com.tencent.wemeet.sdk.base.widget.actionsheet2.b.MenuItem
import com.tencent.wemeet.sdk.base.widget.actionsheet2.widget.IndicatorView
import com.tencent.wemeet.sdk.util2.dpToPx

@WemeetModule(name = "app")
class ActionSheetPager(numColumns: Int = 4, numRows: Int = 3) : BaseActionSheet() {

    private val numRows: Int
    private var numColumns: Int
    /**
     * One GridMenu per page, cleared and rebuilt on every setItems call.
     */
    private val pages: MutableList<GridMenu>

    private var indicatorView: IndicatorView? = null

    private var orientation = Configuration.ORIENTATION_PORTRAIT

    fun setItemCallback(callback: ActionSheet.ItemCallback?) {
        stateListener = callback
    }

    protected override fun createContentView(): View {
        val contentView = LayoutInflater.from(mParentVG.context)
            .inflate(R.layout.layout_vp_sweet, null, false)
        mViewPager = contentView.findViewById(R.id.vp)
        mPointView = contentView.findViewById(R.id.point)
        mContentView = contentView.findViewById(R.id.menuContent)
        indicatorView = contentView.findViewById(R.id.indicatorView)
        return contentView
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setItems(items: List<MenuItem>) {
        // Adjust content height to the number of items
        val contentParams = mContentView.layoutParams as RelativeLayout.LayoutParams
        // The height depends only on the item count, not on the grid shape: up to 4 items give
        // 83dp, 5 to 8 give 150dp, and 9 or more give 204dp.
        if (items.size <= 4) {
            contentParams.height = 83.dpToPx()
        } else if (items.size > 8) {
            contentParams.height = 204.dpToPx()
        } else {
            contentParams.height = 150.dpToPx()
        }
        mContentView.layoutParams = contentParams

        this.items = items
        pages.clear()
        // Ceiling division: with the default 4 by 3 grid, 13 items give 13 / 12 = 1 plus 1 for the
        // remainder, so 2 pages; an empty list gives 0 pages.
        val numPages = items.size / (numColumns * numRows) + (if ((items.size % (numColumns * numRows) != 0)) 1 else 0)

        for (i in 0..<numPages) {
            var endIndex = (i + 1) * numColumns * numRows
            endIndex = endIndex.coerceAtMost(items.size)
            // With 13 items, page 1 covers indices 12 until 13, because endIndex is capped at the
            // list size.
            val pageItems = items.subList(i * numColumns * numRows, endIndex)
            val gridMenu = GridMenu.create(
                i,
                numColumns,
                numRows,
                pageItems
            )
            // ItemClickListener looks the index up in the full items list, so the index a page
            // reports has to count across the whole list, not from the start of that page.
            gridMenu.listener = ItemClickListener()
            pages.add(gridMenu)
        }
        mViewPager.adapter = MenuPagerAdapter(pages)

        indicatorView?.setViewPager(mViewPager)
        // The listener only keeps currentPage in step with swipes.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setCurrentPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Resets to the first page; with no items currentPage becomes null.
        setCurrentPage(0)
    }

    override fun show() {
        super.show()
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // addView throws if the root view still has a parent, so a repeated show detaches it
        // first.
        if (mRootView.parent != null) mParentVG.removeView(mRootView)
        // Applies the margin for the current orientation before the view is attached.
        updatePointMargin()
        mParentVG.addView(mRootView, params)
    }

    override fun animateIn() {
        // Posting defers the fade to a later pass of the message loop, after show has attached the
        // root view.
        mParentVG.post(Runnable {
            val fadeIn: Animator = ObjectAnimator.ofFloat(mRootView, "alpha", 0f, 1f)
                .setDuration(300)
            fadeIn.setInterpolator(DecelerateInterpolator())
            fadeIn.addListener(object : ActionSheetAnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    state = ActionSheet.State.SHOWING
                    mRootView.visibility = View.VISIBLE
                    // notifyShown sets the state to SHOW, so SHOWING lasts only until this call
                    // returns.
                    notifyShown()
                }

                override fun onAnimationEnd(animation: Animator) {
                    state = ActionSheet.State.SHOW
                }
            })
            fadeIn.start()
        })
    }

    override fun animateOut() {
        val fadeOut: Animator = ObjectAnimator.ofFloat(mRootView, "alpha", 1f, 0f)
            .setDuration(300)
        fadeOut.interpolator = DecelerateInterpolator()
        fadeOut.addListener(object : ActionSheetAnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                state = ActionSheet.State.DISMISSING
            }

            override fun onAnimationEnd(animation: Animator) {
                state = ActionSheet.State.DISMISS
                // The root view stays attached until the fade ends, so it remains on screen while
                // fading.
                mParentVG.removeView(mRootView)
            }
        })
        fadeOut.start()
    }

    override fun setOnItemCallback(callback: ActionSheet.ItemCallback?) {
        setItemCallback(callback)
    }

    @WemeetModule(name = "app")
    inner class ItemClickListener : GridMenu.OnItemSelectedListener {
        /**
         * Null items are ignored and an out-of-range index is only logged; neither throws.
         */
        override fun onItemSelected(index: Int) {
            val items = this@ActionSheetPager.items
            if (items != null) {
                if (index < items.size) {
                    val item = items[index]
                    if (item.callback != null) {
                        // The item's own callback takes precedence, and stateListener is not
                        // consulted for that item; a true return is the signal to dismiss.
                        if (item.callback!!.onItemSelected(index, item)) {
                            dismissDelayed()
                        }
                    } else if (stateListener?.onItemSelected(index, item) == true) {
                        dismissDelayed()
                    }
                } else {
                    WeMeetLog.fault("Log", "Out of index, index = $index, size = ${items.size}")
                }
            }
        }
    }

    private lateinit var mViewPager: ViewPager

    private lateinit var mPointView: View
    private var currentPage: GridMenu? = null
    private var stateListener: ActionSheet.ItemCallback? = null
    private var items: List<MenuItem>? = null
    private lateinit var mContentView: View

    private fun setCurrentPage(position: Int) {
        // An empty item list produces no pages
        currentPage = pages.getOrNull(position)
    }

    protected override fun notifyShown() {
        super.notifyShown()
        state = ActionSheet.State.SHOW
    }

    /**
     * Only the right margin of the point view reacts to rotation; the content height and grid
     * shape stay as they are.
     */
    override fun onConfigChanged(newConfig: Configuration) {
        orientation = newConfig.orientation
        updatePointMargin()
    }

    private fun updatePointMargin() {
        val params = mPointView.layoutParams as RelativeLayout.LayoutParams
        // Landscape gets a 50dp right margin; portrait and any other orientation get 20dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.rightMargin = 50.dpToPx()
        } else {
            params.rightMargin = 20.dpToPx()
        }
        mPointView.layoutParams = params
    }

    @WemeetModule(name = "app")
    companion object {}


    /**
     * 选项菜单（九宫格）
     *
     * @param numColumns 横向展示 item 的数量（一页）
     * @param numRows 竖向展示 item 的数量（一页）
     */
    init {
        // Runs after the property initializers above it, so pages exists before any method can use
        // it.
        pages = ArrayList<GridMenu>()
        this.numColumns = numColumns
        this.numRows = numRows
    }
}
