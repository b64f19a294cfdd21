package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The member list's waiting-room tab; a tap on a waiting member goes to the click listener.
 */
@WemeetModule(name = "app")
class WaitingRoomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface WaitingMemberClickListener {
        fun onWaitingMemberClick(item: Variant.Map)
    }

    private var waitingMemberClickListener: WaitingMemberClickListener? = null

    fun setWaitingMemberClickListener(listener: WaitingMemberClickListener) {
        waitingMemberClickListener = listener
    }
}
