/*
 * Multi-type list adapter with the library's load-more module. The supplied viewHolderCreator
 * builds each holder from the parent and view type, and convert delegates binding to the holder's
 * bindItem.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.recycle

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 通过 viewHolderCreator 创建 LoadMoreViewHolder 的adapter
 */
@WemeetModule(name = "app")
class LoadMoreAdapter<T : MultiItemEntity>(
    private val viewHolderCreator: (ViewGroup, Int) -> LoadMoreViewHolder<T>, data: MutableList<T>?
) : BaseMultiItemQuickAdapter<T, LoadMoreViewHolder<T>>(data), LoadMoreModule {

    override fun convert(holder: LoadMoreViewHolder<T>, item: T) {
        holder.bindItem(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<T> {
        return viewHolderCreator(parent, viewType)
    }
}
