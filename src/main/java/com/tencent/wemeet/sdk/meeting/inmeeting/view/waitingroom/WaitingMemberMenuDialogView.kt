package com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MemberActionView

/**
 * The action panel of a member waiting in the waiting room (shown over the member list).
 */
@WemeetModule(name = "app")
class WaitingMemberMenuDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MemberActionView(context, attrs) {

    init {
        visibility = View.GONE
    }

    fun showMenu(user: Variant.Map) {
        userInfo = user
        title = user.getString("nickname")
        show()
    }

    fun hide() {
        if (visibility == View.VISIBLE) dismiss()
    }
}
