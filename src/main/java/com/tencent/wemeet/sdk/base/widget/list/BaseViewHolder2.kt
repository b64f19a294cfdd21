/*
 * Base holder that keeps the last bound item and provides the hooks BaseListAdapter calls. bind
 * stores the item before calling onBind. The adapter reads isClickable and getTouchListener once,
 * when it creates the holder, and uses onBindStart and onBindEnd as fallbacks for single and
 * double taps.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.extensions.LayoutContainer

/**
 * 通用的抽象ViewHolder
 */
@WemeetModule(name = "app")
abstract class BaseViewHolder2<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    /**
     * Points the LayoutContainer view lookups at this row's view.
     */
    override val containerView: View
        get() = itemView

    /**
     * Calling getData before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var data: T

    /**
     * Stores the item first, so getData already returns it inside onBind.
     */
    fun bind(position: Int, item: T) {
        this.data = item
        onBind(position, item)
    }

    protected abstract fun onBind(position: Int, item: T)

    protected fun getData(): T {
        return data
    }

    /**
     * 在 BaseListAdapter 创建holder时判断是否可点击
     */
    open fun isClickable(): Boolean {
        return true
    }

    open fun getTouchListener(): View.OnTouchListener? {
        return null
    }

    /**
     * Looks a view of the item up by id; holders may cache the lookups.
     */
    open fun findView(id: Int): View? = containerView.findViewById(id)

    /**
     * Called on a single tap only when the adapter has no item click listener. Does nothing by
     * default.
     */
    open fun onBindStart(position: Int, item: T) {}

    /**
     * Called on a double tap. Does nothing by default.
     */
    open fun onBindEnd(position: Int, item: T) {}

}
