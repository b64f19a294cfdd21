package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The account's pay card on the profile page: shown or hidden as the profile's header says; the
 * page it is shown from is kept with it.
 */
@WemeetModule(name = "app")
class AccountPayInfoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var actionFrom = 0

    fun setCardVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    fun setActionFrom(from: Int) {
        actionFrom = from
    }
}
