package com.tencent.wemeet.sdk.meeting.inmeeting.view.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The whiteboard page of the meeting with its edit button (btnWhiteBoardEdit), which slides with
 * the toolbar. Reset puts the page back to viewing.
 */
@WemeetModule(name = "app")
class InMeetingWhiteBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var editing = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_meeting_white_board, this, true)
        findViewById<Button>(R.id.btnWhiteBoardEdit).setOnClickListener {
            editing = !editing
            it.isSelected = editing
        }
    }

    fun isEditing() = editing

    fun reset() {
        editing = false
        findViewById<View>(R.id.btnWhiteBoardEdit).isSelected = false
    }

    fun release() = reset()
}
