package com.tencent.wemeet.sdk.meeting.inmeeting.view.recycle

import android.view.ViewGroup
import com.chad.library.adapter.base.f.e
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 通过 viewHolderCreator 创建 LoadMoreViewHolder 的adapter
 */
@WemeetModule(name = "app")
class LoadMoreAdapter<T : com.chad.library.adapter.base.c.a_2>(
    private val viewHolderCreator: (ViewGroup, Int) -> LoadMoreViewHolder<T>, data: MutableList<T>?
) : com.chad.library.adapter.base.a_2<T, LoadMoreViewHolder<T>>(data), e {

    /**
     * Binding is left entirely to the holder, so each holder type decides how its item is shown.
     */
    override fun a(holder: LoadMoreViewHolder<T>, item: T) {
        holder.bindItem(item)
    }

    /**
     * Every holder comes from viewHolderCreator. viewType is passed through so one creator can
     * build different holders per type.
     */
    override fun c(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<T> {
        return viewHolderCreator(parent, viewType)
    }
}
