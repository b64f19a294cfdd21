package com.tencent.wemeet.sdk.meeting.inmeeting.view.record

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The badge of the record status bar that says the meeting is being recorded on this device. */
@WemeetModule(name = "app")
class InMeetingRecordTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    init {
        setText(R.string.in_meeting_local_recording)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.memberlist_icon_recording, 0, 0, 0)
    }
}
