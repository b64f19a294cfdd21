/*
 * Renders one user as a row: name, phone-call label and avatar cover, mic indicator, host or
 * co-host badge, avatar, voice border, translate icon and network-signal icon. A caller passes a
 * user id through setUserId, which only forwards it to the bound view model. The screen changes
 * only when onUserInfoChanged runs, which is bound to property 110019 through VMProperty and
 * redraws the whole row from one map. updateSize is separate: it re-reads dimension resources and
 * resizes the avatar and the icon margins.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.VoiceActivatedBorder

@WemeetModule(name = "app")
class AudioItemView(ctx: Context, attrs: AttributeSet) : ConstraintLayout(ctx, attrs),
    MVVMView<StatefulViewModel> {
    /**
     * Tells the MVVMView binding which view model type to attach. The number is passed through as
     * is.
     */
    override fun getViewModelType() = 104

    /**
     * Passes the user id to the view model as action 1. Nothing on screen changes here.
     */
    fun setUserId(value: Variant) {
        viewModel.handle(1, value)
    }

    /**
     * Apart from the name when its read throws, every widget is set on both branches of its
     * condition. Reusing the view for another user therefore leaves nothing behind from the
     * previous user.
     */
    @VMProperty(name = 110019)
    fun onUserInfoChanged(item: Variant.Map) {
        WeMeetLog.i("Log", "AudioItemChanged $item")
        findViewById<TextView>(R.id.ivInMeetingAudioItemName).apply {
            // If getString throws, the whole map is logged and the old text stays. The remaining
            // widgets are still updated.
            try {
                text = item.getString("nickname")
            } catch (e: Exception) {
                WeMeetLog.e("Log", item.toString(), e)
            }

        }
        // One flag drives three widgets: the calling label's visibility, its text and the cover
        // over the avatar. When the user is not calling, the text is cleared as well as hidden.
        val isPhoneCalling = item.getBoolean("is_phone_calling")
        findViewById<TextView>(R.id.inMeetingAudioPhoneCalling).apply {
            visibility = if (isPhoneCalling) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.inMeetingAudioPhoneCalling).apply {
            text = if (isPhoneCalling) item.getString("phone_calling_text") else ""
        }
        findViewById<FrameLayout>(R.id.inMeetingAudioAvatarPhoneCover).apply {
            visibility = if (isPhoneCalling) View.VISIBLE else View.GONE
        }

        // The mic indicator shows only when has_audio_in_device is true. The connectTypeDrawables
        // set is assigned first, and the whole map is then handed to setUser.
        if (item.getBoolean("has_audio_in_device")) {
            findViewById<MicAnimatorView>(R.id.ivInMeetingAudioItemRightIconBg).apply {
                visibility = View.VISIBLE

            }
            findViewById<MicAnimatorView>(R.id.ivInMeetingAudioItemRightIconBg)
                .mAudioDrawables = MicAnimatorView.connectTypeDrawables
            findViewById<MicAnimatorView>(R.id.ivInMeetingAudioItemRightIconBg).setUser(item)

        } else {
            findViewById<MicAnimatorView>(R.id.ivInMeetingAudioItemRightIconBg).apply {
                visibility = View.GONE
            }
        }
        // co_host is checked before host. A map with both flags set shows the co-host badge, and a
        // map with neither hides the badge.
        if (item.getBoolean("co_host")) {
            findViewById<ImageView>(R.id.in_meeting_audio_host_icon).apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.in_meeting_audio_host_icon)
                .setImageResource(R.drawable.head_icon_co_host_default)
        } else if (item.getBoolean("host")) {
            findViewById<ImageView>(R.id.in_meeting_audio_host_icon).apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.in_meeting_audio_host_icon)
                .setImageResource(R.drawable.ic_in_meeting_host)
        } else {
            findViewById<ImageView>(R.id.in_meeting_audio_host_icon).apply {
                visibility = View.GONE
            }
        }
        // On every update the avatar receives the map, and then clearAvatar runs, in that order.
        findViewById<AvatarView>(R.id.ivAvatar).setUser(item)
        findViewById<AvatarView>(R.id.ivAvatar).clearAvatar()

        // drawSquare is set to true each time before applyStatus reads the map.
        findViewById<VoiceActivatedBorder>(R.id.voice_activated_foreground).apply {
            drawSquare = true
            applyStatus(item)
        }
        if (item.getBoolean("is_simultaneous")) {
            findViewById<ImageView>(R.id.in_meeting_audio_user_translate_icon).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.in_meeting_audio_user_translate_icon).apply {
                visibility = View.GONE
            }
        }

        // 0 means no network indicator; 1..4 pick the signal icon
        val networkDisplayState = if (item.has("network_display_state_audio")) {
            item.getInt("network_display_state_audio")
        } else {
            0
        }
        // A missing key counts as 0. Any non-zero value first makes the icon visible. For example,
        // 3 shows the bad-signal drawable, while 5 falls into the else branch and is hidden again.
        if (networkDisplayState != 0) {
            findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).apply {
                visibility = View.VISIBLE
            }
        }
        when (networkDisplayState) {
            1 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_great)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_normal)
            }
            3 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_bad)
            }
            4 -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_disconnect)
            }
            else -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Avatar width and height both take in_meeting_audio_avatar_size. requestLayout follows each
     * change so the new size is measured.
     */
    fun updateSize() {
        WeMeetLog.i("Log", "updateSize")
        findViewById<AvatarView>(R.id.ivAvatar).layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.in_meeting_audio_avatar_size)
        findViewById<AvatarView>(R.id.ivAvatar).layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.in_meeting_audio_avatar_size)
        findViewById<AvatarView>(R.id.ivAvatar).requestLayout()
        // The host and translate icons share one top margin. The casts require their layout params
        // to be MarginLayoutParams, otherwise they throw ClassCastException.
        val top = resources.getDimensionPixelSize(R.dimen.in_meeting_audio_host_icon_top_magin)
        findViewById<ImageView>(R.id.in_meeting_audio_host_icon).layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = top
        }
        findViewById<ImageView>(R.id.in_meeting_audio_host_icon).requestLayout()
        findViewById<ImageView>(R.id.in_meeting_audio_user_translate_icon).layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = top
        }
        findViewById<ImageView>(R.id.in_meeting_audio_user_translate_icon).requestLayout()
    }
}
