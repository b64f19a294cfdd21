package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The chat tab's sender (LivePlayerManager.sendChatMessage). The first commit names no view model
 * for the live chat, so a message goes into the shared chat list as the user's own, and the chat
 * tabs are told to show the list again.
 */
@WemeetModule(name = "app")
class LiveChatSenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** A blank message is not sent. */
    fun sendChatMessage(content: String) {
        if (content.isBlank()) return
        LivePlayerManager.messages.add(ChatMessage("", listOf(ChatMessage.Segment(content)), 0, true))
        LivePlayerManager.notifyChatReset()
    }

    fun sendChatCode(code: Int) {
        WeMeetLog.i("Log", "live chat code $code has no receiver here")
    }
}
