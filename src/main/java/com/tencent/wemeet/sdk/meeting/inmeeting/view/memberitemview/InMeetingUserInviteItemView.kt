/*
 * Renders one invitee row. bindUserInfo takes the map the view model pushed and writes the
 * nickname into tvUserName, hands the map to the avatar view and then clears its avatar, and shows
 * the participation status text in tvInviteState in the color the map supplies.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class InMeetingUserInviteItemView(ctx: Context, attrs: AttributeSet) : RelativeLayout(ctx, attrs),
    UserInviteItemMvvmView {
    override var userInfo: Variant.Map? = null

    override fun bindUserInfo(item: Variant.Map) {
        findViewById<TextView>(R.id.tvUserName).text = item.getString("nickname")
        findViewById<AvatarView>(R.id.ivAvatar).setUser(item)
        findViewById<AvatarView>(R.id.ivAvatar).clearAvatar()
        val tempStr = item.getString("participation_status_text")
        // The map holds the color without a leading '#', so one is added before toColorOrDefault
        // parses it; for example "1AAD19" becomes "#1AAD19".
        val tempColor = "#" + item.getString("participation_status_text_color")
        val tvInviteState = findViewById<TextView>(R.id.tvInviteState)
        tvInviteState.text = tempStr
        tvInviteState.setTextColor(tempColor.toColorOrDefault())
    }
}
