/*
 * Bridges a live-stream player to a module service: the service drives playback through subscribed
 * events, and the player's callbacks are sent back to it. init fetches the service once and
 * registers listeners for licence setup, starting a play URL, and stopping. attachPlayer must run
 * before a play-URL event arrives, because that listener dereferences livePlayer with !!. The
 * singleton fields are shared state that the nested listener classes read and write.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.os.Bundle
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.modules.current
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
object LivePlayerManager2 {
    private var service: Service? = null
    private var livePlayer: TXLivePlayer? = null
    private var videoView: TXCloudVideoView? = null
    /**
     * Set by PlayUrlListener and echoed in every play-event payload; it stays empty until a play
     * URL arrives.
     */
    private var meetingId: String = ""

    fun init() {
        // This guard makes init idempotent, so repeat calls neither fetch the service again nor
        // subscribe the listeners twice.
        if (service == null) {
            service = ModuleRuntime.current.getService(9)
            subscribeEvents()
        }
    }

    fun attachPlayer(playerActivity: LivePlayerActivity, cloudVideoView: TXCloudVideoView) {
        videoView = cloudVideoView
        // Each call builds a fresh player and overwrites the previous reference, so pause, resume
        // and stop only reach the most recently attached player.
        livePlayer = TXLivePlayer(playerActivity)
        livePlayer!!.setPlayerView(videoView)
        livePlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        livePlayer!!.setRenderRotation(0)
        livePlayer!!.setPlayListener(PlayEventListener())
    }

    /** Pauses the stream while the live page is in the background (LivePlayerView.pausePlayer). */
    fun pause() {
        livePlayer?.pause()
    }

    fun resume() {
        livePlayer?.resume()
    }

    fun stop() {
        // The view is destroyed after playback stops, so attachPlayer needs a new view before
        // playing again.
        livePlayer?.stopPlay(true)
        videoView?.onDestroy()
    }

    @WemeetModule(name = "app")
    class PlayEventListener : ITXLivePlayListener {
        override fun onPlayEvent(event: Int, param: Bundle) {
            // The payload carries only the event code and the current meetingId; the param Bundle
            // is not forwarded.
            val payloadMap = Variant.ofMap()
            payloadMap.set("EvtID", event)
            payloadMap.set("meeting_id", meetingId)
            service?.call(5, payloadMap)
        }

        override fun onNetStatus(status: Bundle) {
            // Network statistics are forwarded as the whole Bundle converted to a Variant.
            service?.call(4, status.toVariant())
        }
    }

    @WemeetModule(name = "app")
    class LicenceListener : Service.OnEventCallback {
        override fun onEvent(params: Variant.Map) {
            val licenceUrl = params.getString("licence_url")
            val licenceKey = params.getString("licence_key")
            val instance = TXLiveBase.getInstance()
            // The licence is applied to the process-wide TXLiveBase instance with the application
            // context, not with the player activity.
            instance.setLicence(AppLifecycleManager.application, licenceUrl, licenceKey)
        }
    }

    @WemeetModule(name = "app")
    class PlayUrlListener : Service.OnEventCallback {
        override fun onEvent(params: Variant.Map) {
            val liveUrl = params.getString("live_url")
            meetingId = params.getString("meeting_id")
            // meetingId is updated before startPlay, so events raised by the new stream carry the
            // new id; livePlayer is null until attachPlayer runs.
            livePlayer!!.startPlay(liveUrl, 1)
        }
    }

    @WemeetModule(name = "app")
    class StopListener : Service.OnEventCallback {
        override fun onEvent(params: Variant.Map) {
            stop()
        }
    }

    private fun subscribeEvents() {
        service?.subscribe(10, LicenceListener())
        service?.subscribe(11, PlayUrlListener())
        service?.subscribe(12, StopListener())
    }


}
