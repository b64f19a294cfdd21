/*
 * Adapter base that copies the given list into a mutable one for BaseListAdapter and routes
 * view-holder creation to subclasses through a small inflater wrapper bound to the RecyclerView
 * parent.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import java.util.ArrayList

@WemeetModule(name = "app")
abstract class ListAdapter2<T : Any>(data: List<T> = ArrayList()) :
    BaseListAdapter<T>(data.toMutableList()) {

    /**
     * 在创建ViewHolder的时候回调
     */
    override fun createItemViewHolder(parent: ViewGroup, intViewType: Int): BaseViewHolder2<T> {
        return createHolder(ViewInflater(parent), intViewType)
    }

    /**
     * 在创建ViewHolder的时候回调，通过 inflater 创建view
     */
    protected abstract fun createHolder(
        inflater: ViewInflater,
        intViewType: Int
    ): BaseViewHolder2<T>

    /** inflater 包装 */
    @WemeetModule(name = "app")
    class ViewInflater(private val viewParent: ViewGroup, private val attachToParent: Boolean = false) {

        /** 以 viewParent 的 context 加载布局 */
        fun inflate(@LayoutRes layoutId: Int): View {
            val inflater = LayoutInflater.from(viewParent.context)
            // Passing viewParent gives the layout root parent-typed params; with attachToParent
            // false, the default, the view comes back unattached, as RecyclerView adds item views
            // itself.
            return inflater.inflate(layoutId, viewParent, attachToParent)
        }
    }
}
