/*
 * Keeps a mutable backing list of items for a RecyclerView and turns touches on each row into item
 * callbacks. Subclasses supply bare holders through createItemViewHolder, createHolder wraps each
 * one with a gesture detector, and onBindViewHolder passes the item at that position to the
 * holder's bind. The mutation methods change the backing list first and then send the matching
 * notify call, so the list already holds the new contents when RecyclerView asks for counts and
 * items. A single tap goes to the OnItemClickListener if one is set, else to the holder's
 * onBindStart, and a double tap goes to onBindEnd.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 通用列表Adapter，维护数据列表并分发条目的单击/双击事件
 */
@WemeetModule(name = "app")
abstract class BaseListAdapter<T : Any>(
    private var items: MutableList<T>,
) : RecyclerView.Adapter<BaseViewHolder2<T>>() {

    /**
     * Builds the bare holder. createHolder then sets its own touch listener on itemView, which
     * replaces any touch listener set here.
     */
    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<T> {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder2<T>, position: Int) {
        bindItem(holder, position)
    }

    /**
     * The detector is built once per holder and reads holder.adapterPosition at touch time, so a
     * recycled holder reports the row it shows now, not the row it was created for.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<T> {
        val holder = createItemViewHolder(parent, viewType)
        // A holder's own touch listener replaces the whole gesture detector, so neither the item
        // click listener nor onBindStart or onBindEnd is called for that holder.
        val l = holder.getTouchListener() ?: object : View.OnTouchListener {
            private val detector =
                GestureDetector(parent.context, object : GestureDetector.SimpleOnGestureListener() {
                    // SimpleOnGestureListener also takes double taps, so the detector calls this
                    // on the first tap of a double tap too: a double tap gives one onSingleTapUp
                    // followed by one onDoubleTap.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        if ("publish_release" != "publish_release") WeMeetLog.d("Log","onSingleTapUp")
                        val pos = holder.adapterPosition
                        // NO_POSITION means the holder has no adapter row at the moment, for
                        // example right after it was removed and before layout catches up, so the
                        // tap is ignored.
                        if (RecyclerView.NO_POSITION == pos) {
                            WeMeetLog.e("Log","pos is RecyclerView.NO_POSITION")
                            return false
                        }
                        val total = itemCount
                        // The position can lag behind a list change made since the last layout.
                        // With 5 items, a stale pos of 5 fails this check and the tap is dropped
                        // instead of reaching getItem.
                        if (pos in 0 until total) {
                            // Copied into a local so that the null check still holds at the call,
                            // even though the field is a var.
                            val listener = listener
                            if (listener != null) {
                                listener.onItemClick(pos, getItem(pos))
                            } else {
                                holder.onBindStart(pos, getItem(pos))
                            }
                        }
                        return false
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        if ("publish_release" != "publish_release") WeMeetLog.d("Log","onItemDoubleClick")
                        val pos = holder.adapterPosition
                        if (RecyclerView.NO_POSITION == pos) {
                            WeMeetLog.e("Log","pos is RecyclerView.NO_POSITION")
                            return false
                        }
                        val total = itemCount
                        if (pos in 0 until total) {
                            holder.onBindEnd(pos, getItem(pos))
                        }
                        return false
                    }

                    override fun onDown(e: MotionEvent): Boolean {
                        if ("publish_release" != "publish_release") WeMeetLog.d("Log","onDown")
                        return false
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        if ("publish_release" != "publish_release") WeMeetLog.d("Log","onDoubleTapEvent")
                        return false
                    }
                })

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Every callback above returns false, so the view's own touch handling still runs
                // after the detector. The item view taking ACTION_DOWN is what keeps the later
                // events of the gesture coming to this listener.
                return detector.onTouchEvent(event)
            }
        }
        holder.itemView.setOnTouchListener(l)
        // Read once, when the holder is created. If this is false the view may not claim
        // ACTION_DOWN, and then the rest of the gesture and its tap callbacks may never arrive.
        holder.itemView.isClickable = holder.isClickable()
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount. The tap handlers
     * check that range before calling it.
     */
    open fun getItem(position: Int): T {
        return items[position]
    }

    open fun bindItem(holder: BaseViewHolder2<T>, position: Int) {
        if ("publish_release" != "publish_release") WeMeetLog.d("Log","holder = $holder, position = $position")
        holder.bind(position, getItem(position))
    }

    /**
     * Mutates the list the adapter was built with instead of swapping it, so anyone else holding
     * that list sees the new contents.
     */
    fun replaceItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * With 3 items and a list of 2, atStart inserts at 0 and notifies range (0, 2). Otherwise
     * start is 3 and the range is (3, 2). An empty list notifies a zero-length range.
     */
    fun addItems(list: List<T>, atStart: Boolean) {
        if (atStart) {
            items.addAll(0, list)
            notifyItemRangeInserted(0, list.size)
        } else {
            val start = items.size
            items.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }

    /**
     * The position must be in range, or removeAt throws. The new item is sent as the change
     * payload.
     */
    fun updateItem(position: Int, item: T) {
        items.removeAt(position)
        items.add(position, item)
        notifyItemChanged(position, item)
    }

    /**
     * Notifies the whole data set rather than a single removal, so no remove animation runs and
     * every visible row is rebound.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    fun removeItems(list: List<T>) {
        // removeAll matches by equals and drops every occurrence of each listed element.
        items.removeAll(list)
        notifyDataSetChanged()
    }

    /**
     * The diff runs synchronously against the current contents. The backing list is replaced only
     * after that and before dispatchUpdatesTo, so the callback reads the old list while
     * RecyclerView finds the new one when the updates arrive. Passing false turns off move
     * detection, so a reordered item appears as a remove plus an insert.
     */
    fun updateItemsWithDiff(newList: List<T>, diffCallback: DiffCallback<T>) {
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return diffCallback.areItemsTheSame(getItems()[oldItemPosition], newList[newItemPosition])
            }

            override fun getOldListSize(): Int {
                return getItems().size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return diffCallback.areContentsTheSame(getItems()[oldItemPosition], newList[newItemPosition])
            }
        }, false)
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getItems(): List<T> {
        return items
    }

    /**
     * Swaps the backing list without any notify call, so the caller has to notify the adapter.
     * Later mutations act on newItems.
     */
    fun setItems(newItems: MutableList<T>) {
        this.items = newItems
    }

    /**
     * Read on every single tap, so a listener set after the holders exist still takes effect.
     */
    private var listener: OnItemClickListener<T>? = null

    fun setListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    /**
     * 如果重写函数对holder进行了点击事件监听,则这里的接口将无效
     */
    @WemeetModule(name = "app")
    interface OnItemClickListener<in T : Any> {
        fun onItemClick(position: Int, item: T)
    }

    @WemeetModule(name = "app")
    interface DiffCallback<T> {
        fun areItemsTheSame(oldItem: T, newItem: T): Boolean
        fun areContentsTheSame(oldItem: T, newItem: T): Boolean
    }

    companion object
}
