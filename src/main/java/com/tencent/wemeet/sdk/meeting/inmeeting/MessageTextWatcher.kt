/*
 * Watches the meeting message input. After each edit it compares the field's line count with the
 * count stored in the view's meetingState, and when they differ it resizes the input and saves the
 * new count.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class MessageTextWatcher(
    private val inMeetingView: InMeetingView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Resizing happens only when the line count changes. Typing within a line leaves 1 == 1
        // and does nothing, while wrapping gives 1 != 2 and triggers adjustInputHeight.
        if (inMeetingView.meetingState != inMeetingView.findViewById<EditText>(R.id.etMeetingMessage).lineCount) {
            inMeetingView.adjustInputHeight()
            inMeetingView.meetingState =
                inMeetingView.findViewById<EditText>(R.id.etMeetingMessage).lineCount
        }
    }
}
