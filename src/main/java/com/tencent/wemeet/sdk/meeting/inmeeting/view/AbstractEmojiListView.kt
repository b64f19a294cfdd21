/*
 * Shows a list of images pushed by a view model. When view model property 120066 delivers a
 * Variant.List, a fresh CreatorListAdapter is installed whose BulletViewHolder decodes each
 * entry's file into an ImageView. Subclasses supply the layout manager, item layout, item sizing
 * and the reaction to a bound item. Attaching to a window sends actions 3 and 2 to the view model,
 * and a newly created view model gets attached().
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.CreatorListAdapter
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager

/**
 * 气泡列表
 */
@WemeetModule(name = "app")
abstract class AbstractEmojiListView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs),
    MVVMView<StatefulViewModel> {
    protected var mOnItemClickListener: OnItemClickListener? = null

    init {
        // Called from the base constructor, so a subclass override runs before the subclass's own
        // property initializers and must not depend on them.
        layoutManager = getRecyclerViewLayoutManager()
    }

    @VMProperty(name = 120066)
    fun onEmojiList(newValue: Variant.List) {
        updateEmojiList(newValue)
    }

    private fun updateEmojiList(newValue: Variant.List) {
        // An empty list returns early, leaving the previous adapter and its items on screen.
        if (newValue.sizeDeprecated() == 0) {
            return
        }
        val list = mutableListOf<Variant.Map>()
        newValue.forEach {
            val model = it.asMap().copy()
            list.add(model)
        }
        // The subclass hears the new count before the adapter is swapped, e.g. 5 entries give
        // setItemCount(5).
        setItemCount(list.size)
        // A new adapter on each delivery means every row is rebound from scratch; rows are
        // inflated from getItemLayout().
        adapter = CreatorListAdapter(
            function = { view ->
                BulletViewHolder(
                    view
                )
            },
            layoutId = getItemLayout(),
            data = list
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so detaching and reattaching sends both actions again, always
        // action 3 before action 2.
        sendInitialParams()
        sendAttachedAction()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    // Notifies the view model (action 2, no parameter).
    private fun sendAttachedAction() {
        viewModel.handle(2)
    }

    // Notifies the view model (action 3 with the value 4).
    private fun sendInitialParams() {
        viewModel.handle(3, Variant.ofInt(4))
    }

    abstract fun getRecyclerViewLayoutManager(): LinearLayoutManager

    abstract fun getItemLayout(): Int

    @WemeetModule(name = "app")
    private inner class BulletViewHolder(itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
        /**
         * Found once per holder; the item layout must contain iv_bubble_emoji.
         */
        private val bubbleEmojiView = itemView.findViewById<ImageView>(R.id.iv_bubble_emoji)

        override fun onBind(index: Int, item: Variant.Map) {
            bindItem(index, item)
        }

        override fun onBindStart(index: Int, item: Variant.Map) {
            // Whenever the base holder calls onBindStart, the item goes on to onItemSelected;
            // nothing here waits for a touch.
            handleItemClick(index, item)
        }

        open fun handleItemClick(index: Int, item: Variant.Map) {
            onItemSelected(item)
        }

        protected open fun bindItem(i: Int, item: Variant.Map) {
            // Key 460014 is used as a file path; 460013 appears only in the log message.
            val imagePath = item[460014L].asString()
            val position = item[460013L].asInt()
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "bullet res list index : $position , imagePath : $imagePath")
            }
            // The subclass sizes the image view before any bitmap is set.
            setItemLayoutLayoutParams(bubbleEmojiView)
            val bitmap = BitmapFactory.decodeFile(imagePath)
            // decodeFile gives null for a missing or undecodable file; then only an error is
            // logged and the view keeps whatever image it already showed.
            if (bitmap != null) {
                bubbleEmojiView.setImageBitmap(bitmap)
            } else {
                WeMeetLog.e("Log", "bullet res image file not exist, imagePath : $imagePath")
            }
        }
    }

    @WemeetModule(name = "app")
    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    override fun getViewModelType() = 0xb1
    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        viewModel.attached()
    }
    abstract fun onItemSelected(model: Variant.Map)
    abstract fun getRecyclerPageViewLayoutManager(): PageLayoutManager
    abstract fun setItemCount(count: Int)
    abstract fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView)

    companion object
}
