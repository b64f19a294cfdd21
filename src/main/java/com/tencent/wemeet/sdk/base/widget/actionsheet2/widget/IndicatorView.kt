/*
 * Draws page dots for a ViewPager by listening to its page changes and passing the page count and
 * current item to PageIndicatorView. setViewPager must be called first. It registers this view as
 * a listener, sets the dot drawables and indicator attributes, and makes the first update. Later
 * updates come from page selections.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.PageIndicatorView

@WemeetModule(name = "app")
internal class IndicatorView(ctx: Context, attr: AttributeSet) : PageIndicatorView(ctx, attr), ViewPager.OnPageChangeListener {

    /**
     * Null until setViewPager runs; the !! reads below throw if used before then.
     */
    private var viewPager: ViewPager? = null

    /**
     * Throws IllegalStateException when the pager has no adapter, because updateIndicator reads
     * the adapter count.
     */
    fun setViewPager(viewPager: ViewPager) {
        if (viewPager.adapter == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        updateIndicator()
    }

    private fun updateIndicator() {
        setCurrentPageDrawable(R.drawable.indi_se)
        setOtherPageDrawable(R.drawable.indi_unse)
        // Shows at most six dots on a transparent background.
        val attribute = Variant.ofMap(
            "maxPagePointCount" to 6,
            "textColor" to "#FFF9F9F9".toColorOrDefault(),
            "backgroundColor" to "#00000000".toColorOrDefault(),
            "dotColor" to "#FFFFFFFF".toColorOrDefault()
        )
        setIndicatorInfo(attribute)
        val adapter = viewPager!!.adapter!!
        setPageCount(adapter.count)
    }

    // A single page shows no indicator dots
    private fun setPageCount(count: Int) {
        // For example, a count of 1 becomes 0 and a count of 3 stays 3.
        val count = if (count < 2) 0 else count
        val currentPage = viewPager!!.currentItem
        updatePages(count, currentPage)
    }

    /**
     * Scroll progress is ignored; the dots change only when a page is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The adapter count is read again on each selection, so a change in list size shows after the
     * next page change.
     */
    override fun onPageSelected(position: Int) {
        val adapter = viewPager!!.adapter!!
        setPageCount(adapter.count)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
