package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The chat tab's receiver, which LivePlayerManager holds beside the sender. Nothing in the first
 * commit delivers live chat messages to it, so it only takes its place in the layout.
 */
@WemeetModule(name = "app")
class LiveChatReceiverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
