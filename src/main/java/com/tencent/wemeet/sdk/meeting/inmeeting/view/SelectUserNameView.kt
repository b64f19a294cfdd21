package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The "send to" field of the chat input: the name of the member a message goes to. A tap picks
 * another member; [setText] shows the chosen name, and a name chosen by [chooseName] (the member
 * picker) is also told to the send-to listener.
 */
@WemeetModule(name = "app")
class SelectUserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var onSendToUserNameChanged: ((String) -> Unit)? = null

    fun setOnSendToUserNameChanged(listener: (String) -> Unit) {
        onSendToUserNameChanged = listener
    }

    fun setText(name: String) {
        super.setText(name)
    }

    fun chooseName(name: String) {
        onSendToUserNameChanged?.invoke(name)
    }
}
