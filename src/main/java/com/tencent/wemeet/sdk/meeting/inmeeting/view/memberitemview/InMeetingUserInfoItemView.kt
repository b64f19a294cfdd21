/*
 * Member row in the in-meeting user list, drawn from one Variant.Map on each bind. bindUserInfo
 * reads the map key by key and sets, in turn, the mic, name and remark, noise label, raised hand,
 * sharing, recording, avatar, camera and network-quality views. Each view is looked up again on
 * every call. Several keys, such as audio_connect_type, has_audio_in_device,
 * network_display_state, remark, host and handsup, are read without a has check. The remaining
 * lifecycle and view-model overrides only forward to UserInviteItemMvvmView defaults.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.MicAnimatorView

@WemeetModule(name = "app")
class InMeetingUserInfoItemView(ctx: Context, attrs: AttributeSet) :
    ConstraintLayout(ctx, attrs), UserInviteItemMvvmView {

    /**
     * Stored but never read here; bindUserInfo takes its data from the argument instead.
     */
    override var userInfo: Variant.Map? = null

    override fun getViewModelType(): Int = super.getViewModelType()

    override fun onViewTreeInflated() = super.onViewTreeInflated()
    override fun onStateChange(value: Variant.Map) = super.onStateChange(value)
    override fun setUserIndexValue(value: Variant.Primitive) = super.setUserIndexValue(value)
    override fun onViewModelCreated(vm: StatefulViewModel) = super.onViewModelCreated(vm)
    override fun onViewModelAttached(vm: StatefulViewModel) = super.onViewModelAttached(vm)
    override fun onViewModelDetached() = super.onViewModelDetached()

    override fun bindUserInfo(item: Variant.Map) {
        val iv_speaking = findViewById<MicAnimatorView>(R.id.iv_speaking)
        val iv_more = findViewById<ImageView>(R.id.iv_more)
        val tvUserName = findViewById<TextView>(R.id.tvUserName)
        val tvRemark = findViewById<TextView>(R.id.tvRemark)
        val tvNoiseFlag = findViewById<TextView>(R.id.tvNoiseFlag)
        val iv_raise = findViewById<ImageView>(R.id.iv_raise)
        val ivScreenSharing = findViewById<ImageView>(R.id.ivScreenSharing)
        val ivRecord = findViewById<ImageView>(R.id.ivRecord)
        val ivAvatar = findViewById<AvatarView>(R.id.ivAvatar)
        val ivVideo = findViewById<ImageView>(R.id.ivVideo)
        val ivNetworkQuality = findViewById<ImageView>(R.id.ivNetworkQuality)

        // 语音状态
        val audioConnectType = item.getInt("audio_connect_type")
        val hasAudioInDevice = item.getBoolean("has_audio_in_device")
        val networkDisplayState = item.getInt("network_display_state")
        // With a mic present the icon shows: type 1 sets the _local drawable and type 2 the _pstn
        // one, and any other type keeps the drawable already on the view.
        if (hasAudioInDevice) {
            iv_speaking.visibility = View.VISIBLE
            if (audioConnectType == 1) {
                iv_speaking.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_in_meeting_mic_blue_anim_userlist_local))
            } else if (audioConnectType == 2) {
                iv_speaking.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_in_meeting_mic_blue_anim_userlist_pstn))
            }
            iv_speaking.setUser(item)
        } else {
            iv_speaking.visibility = View.GONE
        }

        // The more arrow is hidden in every member row.
        iv_more.visibility = View.GONE
        // 昵称
        val showOrgInfo = item.has("show_org_info") && item.getBoolean("show_org_info")
        // A missing nickname becomes an empty string, so the name line may end up blank.
        var nickname = if (item.has("nickname")) item.getString("nickname") else ""
        var remark = item.getString("remark")
        var txt: String
        // With org info on, the remark joins the nickname and org_info_txt takes the remark slot.
        // For example, nickname "Ann", remark "Sales" and org_info_txt "HQ" give the name "Ann
        // Sales" and the remark "HQ".
        if (showOrgInfo) {
            txt = item.getString("remark")
            nickname = "$nickname $txt"
            remark = if (item.has("org_info_txt")) item.getString("org_info_txt") else ""
            WeMeetLog.i("Log", "nickname = $nickname  -------  remark = $remark")
        } else {
            WeMeetLog.i("Log", "nickname = $nickname")
        }
        tvUserName.text = nickname
        tvRemark.text = remark
        // An empty remark hides the line, and this also happens after the org-info swap when
        // org_info_txt is absent.
        if (TextUtils.isEmpty(remark)) {
            tvRemark.visibility = View.GONE
        } else {
            tvRemark.visibility = View.VISIBLE
        }

        // 嘈杂
        tvNoiseFlag.text = item.getString("noisy_text")
        // noisy_text_color is read only when there is noise text; otherwise the earlier color
        // stays on the view.
        if (tvNoiseFlag.text.isNotEmpty()) {
            tvNoiseFlag.setTextColor(item.getString("noisy_text_color").toColorOrDefault())
        }

        // 举手状态
        if (item.getBoolean("host")) {
            // A host row hides the hand icon whatever handsup says.
            iv_raise.visibility = View.GONE
        } else {
            // For non-hosts the blue hand shows only while handsup is true.
            if (item.getBoolean("handsup")) {
                iv_raise.visibility = View.VISIBLE
                iv_raise.setImageResource(R.drawable.ic_user_list_control_handsup_blue_normal)
            } else {
                iv_raise.visibility = View.GONE
            }
        }

        // 共享
        val screen = item.has("screen") && item.getBoolean("screen")
        // The sharing icon shows for either share kind; screen=false with up_audio_share_on=true
        // shows it using the audio-share drawable chosen below.
        val upAudioHasAuth = item.has("up_audio_share_on") && item.getBoolean("up_audio_share_on")
        val hasShare = upAudioHasAuth || screen
        ivScreenSharing.visibility = if (hasShare) View.VISIBLE else View.GONE
        // record_type 1 picks the cloud icon and any other or missing value picks the plain one,
        // but the icon shows only when record is true.
        if (item.has("record_type") && item.getInt("record_type") == 1) {
            ivRecord.setImageResource(R.drawable.memberlist_icon_cloudrec)
        } else {
            ivRecord.setImageResource(R.drawable.memberlist_icon_recording)
        }
        ivRecord.visibility =
            if (item.has("record") && item.getBoolean("record")) View.VISIBLE else View.GONE

        // Screen share wins the icon choice when both flags are set.
        val shareIconIdRes =
            if (screen) R.drawable.memberlist_icon_share_default else R.drawable.memberlist_icon_audio_share_default
        ivScreenSharing.setImageResource(shareIconIdRes)

        // 头像
        ivAvatar.setUser(item)
        ivAvatar.clearAvatar()

        // 本地视频状态
        val hasCamera = item.getBoolean("has_video_in_device")
        // The camera icon reflects the video flag only for users with a camera, and video is not
        // read otherwise.
        if (hasCamera) {
            ivVideo.visibility = View.VISIBLE
            ivVideo.setImageResource(
                if (item.getBoolean("video"))
                    R.drawable.memberlist_icon_camera_on_default
                else
                    R.drawable.memberlist_icon_camera_off_default
            )
        } else {
            ivVideo.visibility = View.GONE
        }

        // States 1 to 4 pick one of four signal drawables; any other nonzero value, for example 5,
        // makes the icon visible here and then hides it again in else.
        if (networkDisplayState != 0) {
            ivNetworkQuality.visibility = View.VISIBLE
        }
        when (networkDisplayState) {
            1 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_great)
            }
            2 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_normal)
            }
            3 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_bad)
            }
            4 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_disconnect)
            }
            else -> {
                ivNetworkQuality.visibility = View.GONE
            }

        }

    }

    /**
     * Uses the same property id 170046 as InMeetingSectionItemView, and the body only forwards.
     */
    @VMProperty(name = 170046)
    override fun onUserInfoChanged(item: Variant.Map) {
        super.onUserInfoChanged(item)
    }

    /**
     * Lifecycle events pass through unchanged.
     */
    override fun onActivityLifecycleEvent(event: Lifecycle.Event): Unit =
        super.onActivityLifecycleEvent(event)

}
