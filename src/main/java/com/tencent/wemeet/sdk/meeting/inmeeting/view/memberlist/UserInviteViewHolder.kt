/*
 * Row for an invite entry. onBind forwards the item map to the base updateUserInfo, while keyboard
 * hiding and the member menu come from the base onBindStart.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview.InMeetingUserInviteItemView

/**
 * 邀请项ViewHolder
 **/
@WemeetModule(name = "app")
class UserInviteViewHolder(itemView: View) : BaseMemberViewHolder(itemView) {

    override fun onBind(position: Int, item: Any) {
        updateInviteItem(position, item as Variant.Map)
    }

    /**
     * Only an InMeetingUserInviteItemView is updated; other views ignore the item.
     */
    protected fun updateInviteItem(position: Int, item: Variant.Map) {
        val currentView = itemView
        if (currentView is InMeetingUserInviteItemView) {
            updateUserInfo(item)
        }
    }
}
