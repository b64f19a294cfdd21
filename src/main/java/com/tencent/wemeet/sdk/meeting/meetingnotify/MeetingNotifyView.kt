/*
 * Renders the invitation card and relays the user's actions to a view model. setJoinMeetingData
 * sends the raw invitation map to the view model rather than filling views directly. The view
 * model answers through the VMProperty-annotated methods. The first of these fills every label and
 * wires the click listeners, and the other three swap the mic, camera and audio-output icon and
 * label as their state changes. Each tap sends only an action number back through getViewModel, so
 * the view itself holds no state beyond what is on screen.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class MeetingNotifyView : RelativeLayout, MVVMView<StatefulViewModel> {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getViewModelType(): Int {
        return 237
    }

    fun setJoinMeetingData(data: Variant.Map) {
        // Called by MeetingNotifyActivity with the meeting_code, subject and inviter entries. The
        // visible text arrives later through onUIDataReceived, not from this map.
        getViewModel(vm = this).handle(
            421, data
        )
    }

    @VMProperty(name = 385)
    public fun onUIDataReceived(uiData: Variant.Map) {
        // Each label takes its string from its own numeric key in uiData; none of the texts are
        // built locally.
        findViewById<TextView>(R.id.userName).text = uiData.getString(392L)
        findViewById<TextView>(R.id.inviteText).text = uiData.getString(393L)
        findViewById<TextView>(R.id.tvMeetingHint).text = uiData.getString(394L)
        findViewById<TextView>(R.id.meetingName).text = uiData.getString(391L)
        findViewById<TextView>(R.id.laterJoinMeeting).text =
            uiData.getString(396L)
        findViewById<TextView>(R.id.joinMeetingNow).text =
            uiData.getString(395L)
        findViewById<TextView>(R.id.tvMic).text = uiData.getString(397L)
        findViewById<TextView>(R.id.tvCamera).text = uiData.getString(398L)
        findViewById<TextView>(R.id.tvHearSetting).text = uiData.getString(399L)

        // Listeners are set here, not in the constructors, so no action can be sent before the UI
        // data has arrived. setOnClickListener replaces any earlier listener, so repeated UI data
        // does not stack handlers.
        findViewById<TextView>(R.id.laterJoinMeeting).setOnClickListener {
            getViewModel(vm = this)
                .handle(423)
        }
        findViewById<TextView>(R.id.joinMeetingNow).setOnClickListener {
            getViewModel(vm = this)
                .handle(422)
        }
        // The three setting rows send their own action numbers; the resulting state comes back
        // through the state methods below.
        findViewById<LinearLayout>(R.id.micSetting).setOnClickListener {
            getViewModel(vm = this)
                .handle(424)
        }
        findViewById<LinearLayout>(R.id.cameraSetting).setOnClickListener {
            getViewModel(vm = this)
                .handle(425)
        }
        findViewById<LinearLayout>(R.id.hearSetting).setOnClickListener {
            getViewModel(vm = this)
                .handle(426)
        }
    }

    @VMProperty(name = 386)
    public fun onMicStateChange(micState: Variant.Map) {
        // True shows the mic-on icon, false the mic-off icon.
        if (micState.getBoolean(403L)) {
            findViewById<ImageView>(R.id.ivMic).setImageResource(R.drawable.ic_meeting_notify_mic_on)
        } else {
            findViewById<ImageView>(R.id.ivMic).setImageResource(R.drawable.ic_meeting_notify_mic_off)
        }
        findViewById<TextView>(R.id.tvMic).text = micState.getString(404L)
    }

    @VMProperty(name = 387)
    public fun onCameraStateChange(cameraState: Variant.Map) {
        // Here the mapping runs the other way: true shows the camera-off icon and false the
        // camera-on icon.
        if (cameraState.getBoolean(408L)) {
            findViewById<ImageView>(R.id.ivCamera).setImageResource(R.drawable.ic_meeting_notify_camera_off)
        } else {
            findViewById<ImageView>(R.id.ivCamera).setImageResource(R.drawable.ic_meeting_notify_camera_on)
        }
        findViewById<TextView>(R.id.tvCamera).text = cameraState.getString(409L)
    }

    @VMProperty(name = 388)
    public fun onSpeakerStateChange(speakerState: Variant.Map) {
        // True shows the speaker icon, false the earphone icon.
        if (speakerState.getBoolean(413L)) {
            findViewById<ImageView>(R.id.ivHearSetting).setImageResource(R.drawable.ic_meeting_notify_speaker)
        } else {
            findViewById<ImageView>(R.id.ivHearSetting).setImageResource(R.drawable.ic_meeting_notify_earphone)
        }
        // The label is replaced together with the icon, so the text always comes from the same
        // state update.
        findViewById<TextView>(R.id.tvHearSetting).text =
            speakerState.getString(414L)
    }
}
