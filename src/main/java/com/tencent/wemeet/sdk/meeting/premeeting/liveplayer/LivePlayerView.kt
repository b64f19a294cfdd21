package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.util.AttributeSet
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The live page's video surface, which the live player renders into (LivePlayerManager2.attachPlayer). */
@WemeetModule(name = "app")
class LivePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TXCloudVideoView(context, attrs) {

    fun pausePlayer() = LivePlayerManager2.pause()

    fun resumePlayer() = LivePlayerManager2.resume()
}
