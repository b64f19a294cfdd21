/*
 * Shows the current page either as dots or as text, using two child views from an inflated layout.
 * setIndicatorInfo sets the dot limit and styles the text view. updatePages writes the counts into
 * the shared pageInfo and then posts a block that picks one child, hides the other, and passes
 * that same pageInfo object to it. The limit in effect when the posted block runs decides the
 * mode.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
open class PageIndicatorView(ctx: Context, attr: AttributeSet) : FrameLayout(ctx, attr) {
    /**
     * A single mutable object that the shown indicator receives; updatePages changes its fields in
     * place instead of replacing it.
     */
    private val pageInfo = PageIndicatorData(0, 0)
    /**
     * With the default of 1 and no call to setIndicatorInfo, any total above 1 uses the text view.
     */
    private var maxPagePointCount = 1

    init {
        inflate(ctx, R.layout.page_indicator, this)
    }

    val pageCount get() = pageInfo.totalPages
    val currentPage get() = pageInfo.currentPage

    fun setIndicatorInfo(params: Variant.Map) {
        // The whole map, including this key, is also passed on to the text view's styling.
        maxPagePointCount = params["maxPagePointCount"].asInt()
        findViewById<PageIndicatorTextView>(R.id.pageTextView).applyStyle(params)
    }

    fun updatePages(totalPages: Int, currentPage: Int) {
        pageInfo.run {
            this.totalPages = totalPages
            this.currentPage = currentPage
        }
        // The block reads pageInfo when it runs, so two quick updatePages calls both deliver the
        // latest values. Example: with a limit of 5, totalPages 7 picks text, and totalPages 5
        // picks dots because 5 < 5 is false.
        post {
            // 页数超过最大圆点数时改用文字指示器
            val indicator: PageIndicatorListener = if (maxPagePointCount < totalPages) {
                findViewById<PageIndicatorDotView>(R.id.pageDotView).visibility = View.GONE
                findViewById<PageIndicatorTextView>(R.id.pageTextView)
            } else {
                findViewById<PageIndicatorTextView>(R.id.pageTextView).visibility = View.GONE
                findViewById<PageIndicatorDotView>(R.id.pageDotView)
            }
            (indicator as View).visibility = View.VISIBLE
            indicator.onIndicatorChanged(pageInfo)
        }
    }

    /**
     * Only the dot view takes these drawables, so they have no visible effect while text mode is
     * shown.
     */
    fun setCurrentPageDrawable(@DrawableRes drawableId: Int) =
        findViewById<PageIndicatorDotView>(R.id.pageDotView)
            .setCurrentPageDrawable(drawableId)

    fun setOtherPageDrawable(@DrawableRes drawableId: Int) =
        findViewById<PageIndicatorDotView>(R.id.pageDotView)
            .setOtherPageDrawable(drawableId)
}
