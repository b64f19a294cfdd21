/*
 * Base holder whose public bindItem forwards to the subclass's protected onBindItem, which each
 * subclass must implement.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.recycle

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
abstract class LoadMoreViewHolder<T : Any>(itemView: View) : BaseViewHolder(itemView) {
    fun bindItem(item: T) {
        onBindItem(item)
    }

    protected abstract fun onBindItem(item: T)
}
