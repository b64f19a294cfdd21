package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * One row of the live chat: [text] is the sender's name, shown before the [segments] of the
 * message; [type] 0 is a chat message (other types are notices) and [isSelf] marks the user's own.
 */
@WemeetModule(name = "app")
class ChatMessage(val text: String, val segments: List<Segment>, val type: Int, val isSelf: Boolean) {

    @WemeetModule(name = "app")
    class Segment(val text: String)
}

/** The chat adapters name the same message under this name. */
typealias LiveChatMessage = ChatMessage
