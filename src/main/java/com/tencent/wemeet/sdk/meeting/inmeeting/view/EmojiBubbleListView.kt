/*
 * Shows emoji as a four-span grid of bubbles through the same AbstractEmojiListView hooks as the
 * action-sheet list. Unlike that list, it records the emoji count it is given and leaves item
 * sizing to its layout file. A tap sends the index and a true flag under key 460015 to the view
 * model's handle with action 1, then notifies any click listener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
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
internal class EmojiBubbleListView(context: Context, attrs: AttributeSet) : AbstractEmojiListView(context, attrs) {
    override fun getRecyclerPageViewLayoutManager(): PageLayoutManager = PageLayoutManager(ROW, COLUMN)

    /**
     * GridLayoutManager extends LinearLayoutManager, so a four-span grid satisfies the return
     * type.
     */
    override fun getRecyclerViewLayoutManager(): LinearLayoutManager = GridLayoutManager(context, ITEM_COUNT_FOR_SPAN)

    override fun getItemLayout(): Int = R.layout.item_emoji_bubble

    /**
     * Reports horizontal scrolling as possible for any direction and any content.
     */
    override fun canScrollHorizontally(direction: Int): Boolean = true

    override fun setItemCount(count: Int) {
        // The count is stored here, so getItemCount and the public mEmojiCount both return the
        // last count reported.
        mEmojiCount = count
        WeMeetLog.i("Log", "get emoji count = $mEmojiCount")
    }

    fun getItemCount(): Int = mEmojiCount

    /**
     * 根据item点击列表项单独处理
     */
    override fun onItemSelected(item: Variant.Map) {
        val data: Int = item[460013L].asInt()
        if ("publish_release" != "publish_release") WeMeetLog.d("Log", "EmojiBubbleListView item onclick index : $data")
        val body = Variant.newMap()
        body[460013L] = data
        // This list sets key 460015 where the action-sheet list sets 460016, which is what tells
        // the two lists' taps apart.
        body[460015L] = true
        getViewModel(this).handle(1, body)
        if (this.mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(data)
        }
    }

    /**
     * 不需要设置
     */
    override fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView) {}

    var mEmojiCount = 0

    companion object {
        private const val ROW: Int = 3
        private const val COLUMN: Int = 7
        private const val ITEM_COUNT_FOR_SPAN: Int = 4
    }
}
