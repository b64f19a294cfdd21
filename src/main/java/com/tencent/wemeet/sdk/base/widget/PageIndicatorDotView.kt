/*
 * Shows one dot per page as a horizontal RecyclerView whose adapter reports pageCount items and
 * carries no real data. onIndicatorChanged stores the page count and current page, then rebinds
 * every item. Each holder picks the current or the other drawable by comparing its position with
 * currentPage.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter

/**
 * RecyclerView实现滚动指示器
 */
@WemeetModule(name = "app")
class PageIndicatorDotView(ctx: Context, attr: AttributeSet) : RecyclerView(ctx, attr), PageIndicatorListener {

    private var pageCount = 0
    private var currentPage = 0

    @DrawableRes
    private var currentDrawable = 0

    @DrawableRes
    private var otherDrawable = 0

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Replaces any layout params from XML with full width, wrapped height and weight 1.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        // The item layout's root must be an ImageView, since DotViewHolder casts itemView to one.
        adapter = object : CreatorListAdapter<Unit>({ itemView -> DotViewHolder(itemView) }, R.layout.item_page_indicator) {
            override fun getItemCount(): Int = pageCount

            override fun getItem(i: Int) = Unit
        }
    }

    override fun onIndicatorChanged(data: PageIndicatorData) {
        pageCount = data.totalPages
        currentPage = data.currentPage
        // Full rebind; the drawable setters do not notify, so a new drawable shows only after the
        // next indicator change.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 当前页指示器背景
     */
    fun setCurrentPageDrawable(@DrawableRes drawableId: Int) {
        currentDrawable = drawableId
    }

    /**
     * 其他页指示器背景
     */
    fun setOtherPageDrawable(@DrawableRes drawableId: Int) {
        otherDrawable = drawableId
    }

    @WemeetModule(name = "app")
    private inner class DotViewHolder(itemView: View) : BaseViewHolder2<Unit>(itemView) {

        /**
         * The position equal to the zero-based currentPage gets currentDrawable; every other
         * position gets otherDrawable.
         */
        override fun onBind(i: Int, item: Unit) {
            (itemView as ImageView).setImageResource(
                    if (i == currentPage) currentDrawable else otherDrawable
            )
        }
    }
}
