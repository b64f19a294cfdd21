/*
 * Row for a meeting attendee. onBind forwards the item map to the base updateUserInfo, while
 * keyboard hiding and menu handling come from the base onBindStart.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview.InMeetingUserInfoItemView

/**
 * 与会者项ViewHolder
 **/
@WemeetModule(name = "app")
class UserInfoViewHolder(itemView: View) : BaseMemberViewHolder(itemView) {

    override fun onBind(position: Int, item: Any) {
        updateUserItem(position, item as Variant.Map)
    }

    /**
     * Nothing happens unless the view is an InMeetingUserInfoItemView.
     */
    protected fun updateUserItem(position: Int, item: Variant.Map) {
        val currentView = itemView
        if (currentView is InMeetingUserInfoItemView) {
            updateUserInfo(item)
        }
    }
}
