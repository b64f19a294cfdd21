package com.tencent.wemeet.sdk.meeting.inmeeting.view.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.tmboard.sdk.view.WhiteBoardView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of a cooperation (shared whiteboard) session; reset clears the board (cooperationWbView). */
@WemeetModule(name = "app")
class InMeetingCooperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun reset() = findViewById<WhiteBoardView>(R.id.cooperationWbView).resetBoard()
}
