package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * The screen-share start of a Rooms meeting (view model 76): the meeting screen tells its view
 * model when the capture permission was refused (action 760019).
 */
@WemeetModule(name = "app")
class InRoomsMeetingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), MVVMView<StatefulViewModel> {
    override fun getViewModelType() = 76
}
