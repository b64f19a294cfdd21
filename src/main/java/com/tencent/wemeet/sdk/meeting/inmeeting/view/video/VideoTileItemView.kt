/*
 * A concrete video tile with item type 1 that renders one participant from the user map the base
 * class receives. bindItem redraws every part of the tile from that map: language label, nickname,
 * network icon, host badge, mic, avatar or video stream, loading overlay, phone-call cover and
 * voice border. While the tile is attached, a global layout listener fits the nickname beside the
 * icons. Inflation installs a VideoScaleUpdater on the video view, and a configuration change
 * passes that view to VideoScaleHelper.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.widthWithMargin
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMBindingOptions
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.VoiceActivatedBorder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.MicAnimatorView
import com.tencent.wemeet.sdk.view.ViewUtils
import com.tencent.xcast.GLSingleVideoView

@WemeetModule(name = "app")
@VMBindingOptions(searchSupers = true)
class VideoTileItemView(ctx: Context, attrs: AttributeSet) : BaseVideoTileView(ctx, attrs) {
    /**
     * Reported to the view model by the base class when the model attaches.
     */
    override val viewItemType: Int
        get() = 1

    /**
     * Overwritten from "video_stream" on every bindItem, so a value set through setVideo lasts
     * only until the next bind.
     */
    var videoEnabled = false
        private set

    /**
     * Kept in a field so that the same listener instance can be removed in onDetachedFromWindow.
     */
    private val nicknameLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateNicknameWidth()
    }

    fun setVideo(enabled: Boolean) {
        videoEnabled = enabled
    }

    override fun bindItem(item: Variant.Map) {
        if (item.getBoolean("is_simultaneous")) {
            findViewById<TextView>(R.id.tvUserLangType).apply {
                text = item.getString("remark")
                visibility = VISIBLE
            }

        } else {
            findViewById<TextView>(R.id.tvUserLangType).apply {
                visibility = GONE
            }

        }

        findViewById<TextView>(R.id.inMeetingNickname).apply {
            text = item.getString("nickname")
        }
        // A state of 0 is not made visible here and falls to the else branch, which hides the
        // icon. States 1 to 4 each pick a signal drawable. A value such as 5 is first made visible
        // here and then hidden again by the else branch.
        val networkSignal = item.getInt("network_display_state_video")
        if (networkSignal != 0) {
            findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).apply {
                visibility = VISIBLE
            }
        }
        when (networkSignal) {
            1 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality)
                    .setImageResource(R.drawable.network_quality_signal_great)
            }

            2 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality)
                    .setImageResource(R.drawable.network_quality_signal_normal)
            }

            3 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality)
                    .setImageResource(R.drawable.network_quality_signal_bad)
            }

            4 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality)
                    .setImageResource(R.drawable.network_quality_signal_disconnect)
            }

            else -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).apply {
                    visibility = GONE
                }
            }
        }

        // co_host is checked first, so a map with both co_host and host set to true shows the
        // co-host badge.
        if (item.getBoolean("co_host")) {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).apply {
                visibility = VISIBLE
            }
            findViewById<ImageView>(R.id.tvInMeetingHostIcon)
                .setImageResource(R.drawable.vedio_icon_cohost_l_default)

        } else if (item.getBoolean("host")) {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).apply {
                visibility = VISIBLE
            }
            findViewById<ImageView>(R.id.tvInMeetingHostIcon)
                .setImageResource(R.drawable.vedio_icon_host_l_default)

        } else {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).apply {
                visibility = GONE
            }
        }

        // Without an audio input device, the mic view is hidden and is not given the user map.
        if (item.getBoolean("has_audio_in_device")) {
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).apply {
                visibility = VISIBLE
            }
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).apply {
                mAudioDrawables = MicAnimatorView.connectTypeDrawables
            }
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).apply {
                setUser(item)
            }

        } else {
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).apply {
                visibility = GONE
            }
        }
        videoEnabled = item.getBoolean("video_stream")
        // The avatar and the video view are never shown together, because both are driven by the
        // same flag.
        findViewById<AvatarView>(R.id.iv_audience_avatar).apply {
            visibility = if (videoEnabled) View.GONE else View.VISIBLE
        }
        findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).apply {
            visibility = if (videoEnabled) View.VISIBLE else View.GONE
        }
        findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).apply {
            // The stream id is attached only while video is enabled; otherwise viewId is cleared
            // to an empty string.
            viewId = if (videoEnabled) item.getString("stream_id") else ""
        }
        WeMeetLog.i(
            "Log",
            "view_id_ ${findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).hashCode()} " +
                    findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).viewId
        )
        findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).apply {
            // Reads viewId back after it was set above, so the description matches the id just
            // assigned.
            contentDescription =
                findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).viewId
        }
        if (videoEnabled) {
            findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).apply {
                // CENTER_CROP is reapplied on each bind with video; the VideoScaleUpdater
                // installed in onFinishInflate may replace it on the next image size or layout
                // change.
                videoView.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.wm_bg_dark))
            findViewById<AvatarView>(R.id.iv_audience_avatar).apply {
                setUser(item)
            }

        }
        findViewById<FrameLayout>(R.id.flLoadingProgress).apply {
            // The loading overlay stays visible until the map reports the stream as active.
            visibility = if (item.getBoolean("stream_active")) View.GONE else View.VISIBLE
        }

        item.getBoolean("is_phone_calling").let {
            findViewById<TextView>(R.id.inMeetingPhoneCallingText).apply {
                visibility = if (it) VISIBLE else GONE
            }
            // The text is cleared when not calling, so no stale message is left in the hidden
            // view.
            findViewById<TextView>(R.id.inMeetingPhoneCallingText).text = if (it) {
                item.getString("phone_calling_text")
            } else {
                ""
            }
            findViewById<FrameLayout>(R.id.inMeetingVideoAvatarCover).apply {
                visibility = if (it) VISIBLE else GONE
            }
        }
        findViewById<VoiceActivatedBorder>(R.id.voice_activated_foreground).apply {
            applyStatus(item)
        }
        WeMeetLog.i("Log", "TileItemChanged $item")
    }

    // Shrinks the nickname so that it fits beside the icons within the tile width.
    private fun updateNicknameWidth() {
        // Sums the horizontal space taken by the host icon, language label, mic layout and network
        // icon, each with its margins, plus the nickname's own margins. Example: with a tile width
        // of 300, occupied space of 120 and text measuring 200, the total of 320 exceeds 300, so
        // the nickname gets 180. With text measuring 150, the total of 270 fits and the nickname
        // gets 150.
        var occupied: Int =
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).widthWithMargin().toInt()
        occupied += findViewById<TextView>(R.id.tvUserLangType).widthWithMargin().toInt()
        occupied += findViewById<FrameLayout>(R.id.micLayout).widthWithMargin().toInt()
        occupied += findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).widthWithMargin().toInt()
        occupied += ViewUtils.getLeftMargin(findViewById<TextView>(R.id.inMeetingNickname))
        occupied += ViewUtils.getRightMargin(findViewById<TextView>(R.id.inMeetingNickname))
        val nicknameWidth =
            findViewById<TextView>(R.id.inMeetingNickname).paint.measureText(findViewById<TextView>(R.id.inMeetingNickname).text.toString())
        val newWidth = if (occupied + nicknameWidth > width) {
            width - occupied
        } else {
            nicknameWidth.toInt()
        }
        // setWidth requests a new layout, which fires this global layout listener again; setting
        // the width only on change keeps that from looping.
        if (findViewById<TextView>(R.id.inMeetingNickname).width != newWidth) {
            findViewById<TextView>(R.id.inMeetingNickname).apply {
                setWidth(newWidth)
            }

        }
    }

    override fun applyMirror(enable: Boolean) {
        // Called by the base class when the mirror property changes; it mirrors only the inner
        // video view and not the overlays.
        findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView).videoView.setMirrorHorizontal(
            enable
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views exist only after inflation, so the video background and the scale updater
        // are set up here, once per inflated view.
        val textureVideoView = findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView)
        textureVideoView.videoView.setBackgroundColor(
            textureVideoView.resources.getColor(
                R.color.in_meeting_video_view_bg_color_user_camera
            )
        )
        textureVideoView.setVideoViewEvent(VideoScaleUpdater(textureVideoView))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the listener runs only while the
        // view is in a window.
        viewTreeObserver.addOnGlobalLayoutListener(nicknameLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(nicknameLayoutListener)
        super.onDetachedFromWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val textureVideoView = findViewById<GLSingleVideoView>(R.id.inMeetingSingleVideoView)
        // Hands the inner video view to VideoScaleHelper.setMatrixScaleType after a configuration
        // change; later image size or layout changes still go through VideoScaleUpdater.
        VideoScaleHelper.setMatrixScaleType(textureVideoView.videoView)
    }
}
