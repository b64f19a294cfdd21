/*
 * Binds a section header in the user search results. onBindStart reports the holder's sectionFlag
 * to the optional callback, and onBind pushes the row data into an InMeetingSectionItemView.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingUserSearchResultListView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview.InMeetingSectionItemView

/**
 * 搜索结果中的分组标题项ViewHolder
 */
@WemeetModule(name = "app")
class SearchResultViewHolder(
    itemView: View,
    private var sectionFlag: Boolean,
    private var resultListener: InMeetingUserSearchResultListView.CallBack?
) : BaseViewHolder2<Any>(itemView) {

    override fun onBind(position: Int, item: Any) {
        updateSectionItem(position, item as Variant.Map)
    }

    override fun onBindStart(position: Int, item: Any) {
        bindSearchResultItem(position, item as Variant.Map)
    }

    /**
     * The flag is fixed at construction, so every bind reports the same value.
     */
    fun bindSearchResultItem(position: Int, item: Variant.Map) {
        resultListener?.onSectionChanged(sectionFlag)
    }

    /**
     * With an "index" key only the integer index goes to the view; otherwise the whole map is
     * passed. Views of other types are left unchanged.
     */
    protected fun updateSectionItem(position: Int, item: Variant.Map) {
        val currentView = itemView
        if (currentView is InMeetingSectionItemView) {
            if (item.has("index")) {
                currentView.setUserIndexValue(Variant.ofInteger(item.getInteger("index")).asPrimitive())
            } else {
                currentView.onUserInfoChanged(item)
            }
        }
    }
}
