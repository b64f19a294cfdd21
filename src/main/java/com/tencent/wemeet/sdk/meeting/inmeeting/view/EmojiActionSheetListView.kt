/*
 * Lists emoji in one horizontal row for an action sheet, filling in the hooks
 * AbstractEmojiListView calls for layout, sizing and taps. The init block measures the screen once
 * and derives a side margin, which setItemLayoutLayoutParams applies to each emoji view along with
 * the fixed item size. Taps go first to the bound view model's handle with action 1, then to any
 * click listener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMBindingOptions
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager

@WemeetModule(name = "app")
@VMBindingOptions(searchSupers = true)
internal class EmojiActionSheetListView(context: Context, attrs: AttributeSet) : AbstractEmojiListView(context, attrs) {
    /**
     * 设置pageView的布局参数
     */
    override fun getRecyclerPageViewLayoutManager(): PageLayoutManager = PageLayoutManager(ROW, COLUMN)

    /**
     * 设置recyclerView的布局管理器
     */
    override fun getRecyclerViewLayoutManager(): LinearLayoutManager {
        val layoutManager = LinearLayoutManager(context)
        // HORIZONTAL is 0, the value LinearLayoutManager uses for horizontal orientation, so the
        // items run in a single row.
        layoutManager.orientation = HORIZONTAL
        return layoutManager
    }

    override fun getItemLayout(): Int = R.layout.item_emoji_action_sheet

    /**
     * The count reported by the base class is ignored; this list keeps no total.
     */
    override fun setItemCount(count: Int) {}

    /**
     * 根据item点击列表项单独处理
     */
    override fun onItemSelected(item: Variant.Map) {
        // Key 460013 holds the tapped index. It is copied into a fresh map with 460016 set to
        // true, rather than passing the item map on as it is.
        val data: Int = item[460013L].asInt()
        if ("publish_release" != "publish_release") WeMeetLog.d("Log", "EmojiActionSheetListView item onclick index : $data")
        val body = Variant.newMap()
        body[460013L] = data
        body[460016L] = true
        getViewModel(this).handle(1, body)
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(data)
        }
    }

    override fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView) {
        // The cast throws unless the emoji view sits in a LinearLayout. The same margin goes on
        // both sides of the item.
        val params = ivBubbleEmoji.layoutParams as LinearLayout.LayoutParams
        params.width = itemWidth
        params.height = itemHeight
        params.marginStart = itemMargin
        params.marginEnd = itemMargin
    }

    private val itemWidth: Int
    private val itemHeight: Int
    private var itemMargin = 0

    companion object {
        private const val COLUMN: Int = 7
        private const val ROW: Int = 3
        private const val HORIZONTAL: Int = 0
    }

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowMetrics = DisplayMetrics()
        val size = windowManager.defaultDisplay
        size.getMetrics(windowMetrics)
        val windowWidth = windowMetrics.widthPixels
        itemWidth = resources.getDimension(R.dimen.emoji_action_sheet_item_width).toInt()
        itemHeight = resources.getDimension(R.dimen.emoji_action_sheet_item_height).toInt()
        // This is the width of 5.5 items; a 120 px item gives 660 px.
        val allItemWidth = itemWidth * (COLUMN - 1.5)
        // The leftover width is split by 11: a 1080 px screen gives (1080 - 660) / 11 = 38 px
        // after truncation.
        itemMargin = ((windowWidth - allItemWidth) / 11).toInt()
        // Screens narrower than 5.5 items make the result negative, so it is clamped to 0.
        if (itemMargin < 0) itemMargin = 0
    }
}
