/*
 * Implements the top bar of the in-meeting screen: a ConstraintLayout that inflates its own
 * layout, wires click handlers, and takes view-model properties through @VMProperty methods that
 * update the meeting code, password, exit button, elapsed time, audio-output icon and tip bubbles.
 * User actions leave in two ways: integer commands sent through getViewModel().handle, and
 * EventBus events such as TopPanelClickEvent, ExitMeetingClickEvent, MeetingInfoEvent and
 * ReservedEventFour. Audio-output commands are sent only after enableHandFree has been called,
 * because handFreeEnabled starts false. The speaker dialog and some tip bubbles are held in
 * nullable fields that their dismiss listeners clear. Some paths cast the host context or activity
 * to InMeetingActivity and depend on it being that type.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.SystemClock
import android.os.Trace
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.dialog.SpeakerSelectDialog
import com.tencent.wemeet.sdk.event.ExitMeetingClickEvent
import com.tencent.wemeet.sdk.event.MeetingInfoEvent
import com.tencent.wemeet.sdk.event.ReservedEventFour
import com.tencent.wemeet.sdk.event.TopPanelClickEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationGroup
import com.tencent.wemeet.sdk.uikit.bubble.ArrowTipsBubble

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for the exit button, meeting code, hand-free button and info panel,
 * and as an MVVMView over a StatefulViewModel whose type comes from getViewModelType.
 */
@WemeetModule(name = "app")
class InMeetingTopPanel(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener,
    MVVMView<StatefulViewModel> {
    companion object {
        /**
         * Number of meeting-code taps that must fall within 3 seconds. Both literals are equal, so
         * the count is 6, and it also sets the size of tapTimestamps.
         */
        private val tapCount = if ("publish_release" == "publish_release") 6 else 2
    }

    private var bubblePopup: PopupWindow? = null
    /**
     * The speaker dialog currently open, or null. Its dismiss listener clears this field only
     * while it still refers to that same dialog.
     */
    private var speakerDialog: SpeakerSelectDialog? = null
    /**
     * Set by onXcastTipsEnable. It decides whether rapid meeting-code taps post ReservedEventFour.
     */
    private var xcastTipsEnabled = false
    /**
     * Meeting-info shortcut bubble from showMeetingInfoBubble. bindImmersiveMode dismisses it and
     * clears the field.
     */
    private var immersiveTip: ArrowTipsBubble? = null
    // 是否可以使用免提
    private var handFreeEnabled = false
    // 记录最近几次点击会议号的时间
    private var tapTimestamps = LongArray(tapCount)
    /**
     * Payload from the last howling-tip binding. It is sent back with command 23 when the howling
     * bubble is dismissed.
     */
    private var howlingTipData = Variant.newMap()
    //隐藏会议号时展示的内容
    private var hiddenMeetingCodeContent: String = ""
    /**
     * A no-op by default and replaced via setFormatCodeCallback. bindFormattedMeetingCode calls it
     * only while the code text is visible.
     */
    private var formatCodeCallback: (String) -> Unit = {}

    init {
        // Inflates into this view itself, so each findViewById below searches the panel's own
        // children.
        View.inflate(context, R.layout.panel_inmeeting_top, this)
        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).apply { setOnClickListener(this@InMeetingTopPanel) }
        // Starts with the type-2 icon until bindAudioOutputMode delivers the real mode.
        updateHandFreeIcon(2)
        findViewById<TextView>(R.id.btnInMeetingExit).apply { setOnClickListener(this@InMeetingTopPanel) }
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).apply {
            setOnClickListener(this@InMeetingTopPanel)
        }.expandTouchArea()
        // 切换摄像头
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).setOnThrottleClickListener(1_000) {
            // Only the view-model command is gated by handFreeEnabled. TopPanelClickEvent is
            // posted on every click that gets past the 1-second throttle.
            if (handFreeEnabled) {
                getViewModel().handle(9)
            }
            EventBus.getDefault().post(TopPanelClickEvent())
        }
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).expandTouchArea()

        findViewById<ConstraintLayout>(R.id.meetingInfoPanel).apply { setOnClickListener(this@InMeetingTopPanel) }
        // Registers the insets listener once. After that, padding is updated each time insets are
        // dispatched.
        applyWindowInsetsPadding()
    }

    @VMProperty(name = 180100)
    fun onBindPasswordShown(password: String) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "password shown: ${password.isNotEmpty()}")
        }
        // Only a non-empty password touches the view. An empty one leaves tvPassword as it was, so
        // a password shown earlier stays visible.
        if (password.isNotEmpty()) {
            findViewById<TextView>(R.id.tvPassword).apply {
                visibility = View.VISIBLE
                text = password
            }
        }
    }

    @VMProperty(name = 180106)
    fun onBindHidePasswordAndMeetingCode(hide: Boolean) {
        // Hiding swaps the code view for the placeholder text cached by bindUiData. Showing again
        // makes tvPassword visible even if no password was ever bound.
        if (hide) {
            findViewById<TextView>(R.id.tvPassword).apply {
                visibility = View.GONE
            }
            //会议号内容隐藏
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).apply {
                visibility = View.GONE
            }
            //显示隐藏会议号时的替代内容
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).apply {
                visibility = View.VISIBLE
                text = hiddenMeetingCodeContent
            }
        } else {
            findViewById<TextView>(R.id.tvPassword).apply {
                visibility = View.VISIBLE
            }
            //会议号内容显示
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).apply {
                visibility = View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).apply {
                visibility = View.GONE
            }
        }
    }

    @VMProperty(name = 180089)
    fun onBindAudioSelect(data: Variant.Map) {
        WeMeetLog.i("Log", "start activity finished")
        // Labels come from the map. The dialog maps current_device 1 to earphone, 2 to speaker, 3
        // to headset and 4 to bluetooth.
        showSpeakerSelectDialog(
            data.getString("bluetooth_name"),
            data.getString("headset_name"),
            data.getString("speaker_name"),
            data.getString("earphone_name"),
            data.getInt("current_device")
        )
    }

    @VMProperty(name = 180090)
    fun onAudioOutputDeviceRefresh(data: String) {
        WeMeetLog.i("Log", "start activity finished")
        // Any device-list refresh closes an open selector instead of updating it. The data string
        // is not read.
        speakerDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    private fun showSpeakerSelectDialog(
        bluetoothName: String, headsetName: String, speakerName: String, earPhoneName: String, currentSelect: Int
    ) {
        // Closes a dialog still on screen before building a new one, so only one selector shows at
        // a time.
        speakerDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // Logs and gives up if the view has no context.
        val context = context ?: run {
            WeMeetLog.i("Log", "start activity finished")
            return
        }
        SpeakerSelectDialog(context, R.style.WemeetCustomDialogV2).also {
            speakerDialog = it

            // The identity check stops a late dismiss of an older dialog from clearing the
            // reference to a newer one.
            it.setOnDismissListener { _ ->
                if (speakerDialog === it) speakerDialog = null
            }
            it.setCanceledOnTouchOutside(true)
            it.setContentView(R.layout.dialog_wemeet_select_device)
            // Each option is marked selected when currentSelect equals its code, e.g.
            // currentSelect 3 checks only headset. Tapping any option closes the dialog, and sends
            // command 8 with that code only when hand-free is enabled.
            it.setBluetooth(
                bluetoothName,
                currentSelect == 4,
                DialogInterface.OnClickListener { _, _ ->
                    it.dismiss()
                    if (handFreeEnabled) {
                        getViewModel().handle(8, Variant.ofInt(4))
                    }

                })
            it.setHeadset(headsetName,
                currentSelect == 3,
                DialogInterface.OnClickListener { _, _ ->
                    it.dismiss()
                    if (handFreeEnabled) {
                        getViewModel().handle(
                            8,
                            Variant.ofInt(3)
                        )
                    }
                },
            )
            it.setEarphone(earPhoneName,
                currentSelect == 1,
                DialogInterface.OnClickListener { _, _ ->
                    it.dismiss()
                    if (handFreeEnabled) {
                        getViewModel().handle(
                            8,
                            Variant.ofInt(1)
                        )
                    }
                },
            )
            it.setSpeaker(speakerName,
                currentSelect == 2,
                DialogInterface.OnClickListener { _, _ ->
                    it.dismiss()
                    if (handFreeEnabled) {
                        getViewModel().handle(
                            8,
                            Variant.ofInt(2)
                        )
                    }
                },
            )
            it.show()
        }
    }

    /**
     * A one-way switch: nothing in this class sets handFreeEnabled back to false. Until it is
     * called, the hand-free button and the device options send no commands.
     */
    fun enableHandFree() {
        handFreeEnabled = true
    }

    private fun showHowlingTip() {
        bubblePopup?.dismiss()
        // Defers the bubble until the panel is shown, so it anchors to a visible hand-free button.
        runWhenPanelVisible {
            ArrowTipsBubble(context, Gravity.BOTTOM).apply {
                text = context.getString(R.string.in_meeting_bottom_panel_howling_detect_speaker)
                // howlingTipData is read when the bubble is dismissed, not when it is built. So
                // the value assigned after showHowlingTip returns is the one sent with command 23.
                setDismissListener {
                    bubblePopup = null
                    getViewModel().handle(23, howlingTipData)
                }
            }.show(getActivity(), findViewById(R.id.btnInMeetingHandFree))
        }
    }

    /**
     * 若顶部面板已经显示, 则立即执行块，否则先监听、待显示后再执行块
     */
    private fun runWhenPanelVisible(block: () -> Unit){
        // Casts the view's own context, so the panel must be inflated with an InMeetingActivity as
        // its context.
        val currentActivity = context as InMeetingActivity
        val animationGroup = currentActivity.animationController
        if (animationGroup.state != 2) {
            // The listener stays registered across group ends until one finishes in state 2. It
            // then runs the block once and removes itself. Each call adds its own listener.
            animationGroup.addListener(object : AnimationGroup.AnimationGroupListener {
                override fun onGroupEnd(animation: AnimationGroup) {
                    if (animationGroup.state == 2) {
                        block()
                        animationGroup.removeListener(this)
                    }
                }
            })
            return
        }
        block()
    }

    private fun updateHandFreeIcon(type: Int) {
        // Maps the audio-output code to an icon drawable. Any other value yields resource id 0.
        val iconRes = when (type) {
            2 -> R.drawable.btn_selector_panel_hand_free_on
            1 -> R.drawable.btn_selector_panel_hand_free_off
            3 -> R.drawable.btn_selector_panel_head_phone
            4 -> R.drawable.btn_selector_panel_bluetooth
            else -> 0
        }
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).setImageResource(iconRes)
    }

    @VMProperty(name = 180073)
    fun bindFormattedMeetingCode(code: String) {
        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).text = code
        // The visibility check keeps the callback silent while the code is hidden. The text is
        // still updated, so it is correct when shown again.
        if (findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingCode).visibility == View.VISIBLE) {
            formatCodeCallback(code)
        }
    }

    fun setFormatCodeCallback(block: (String) -> Unit) {
        formatCodeCallback = block
    }

    @VMProperty(name = 180075)
    fun bindUiData(uiData: Variant.Map) {
        // Cached so that onBindHidePasswordAndMeetingCode can reapply it. It is also written to
        // the placeholder view here, so the order of the two bindings does not change the text
        // shown.
        hiddenMeetingCodeContent = uiData.getString("hide_meeting_code_content")
        findViewById<TextView>(R.id.btnInMeetingExit).apply {
            text = uiData.getString("exit_text")
            setTextColor(uiData.getString("exit_text_color").toColorOrDefault())
            visibility = if (uiData.getBoolean("hide_exit")) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        findViewById<AppCompatTextView>(R.id.tvInMeetingMeetingHideContent).apply {
            text = hiddenMeetingCodeContent
        }
    }

    @VMProperty(name = 180088)
    fun bindAudioOutputMode(newValue: Int) {
        updateHandFreeIcon(newValue)
    }

    @VMProperty(name = 180076)
    fun bindShowSpeakerHowlingTip(newValue: Variant.Map) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "detect speaker_howling")
        }
        // Data is stored after the bubble is requested. This still works because the dismiss
        // listener reads the field later.
        showHowlingTip()
        howlingTipData = newValue
    }

    @VMProperty(name = 180093)
    fun bindCameraOn(newValue: Boolean) {
        findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch).visibility = if (newValue) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 180091)
    fun bindAudioOuputOn(newValue: Variant) {
        // A value of 0 uses INVISIBLE, so the button keeps its space in the layout. By contrast,
        // bindCameraOn removes the camera button with GONE.
        val newVisible = if (newValue.asInt() == 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        findViewById<ImageButton>(R.id.btnInMeetingHandFree).visibility = newVisible
    }

    @VMProperty(name = 180083)
    fun bindElapsedTime(variant: Variant.Map) {
        findViewById<TextView>(R.id.tvElapsedTime).apply {
            text = variant.getString("time")
            // A false flag removes the timer from the layout rather than hiding it in place.
            visibility = if (variant.getBoolean("visibility")) View.VISIBLE else GONE
        }
    }

    @VMProperty(name = 180107)
    fun bindMeetingInfoShortcutTips(variant: Variant) {
        // The bubble is stored in immersiveTip so a later immersive-mode binding can close it.
        showMeetingInfoBubble(variant.asString())
    }

    /**
     * 3秒内连续点击会议号达到次数后, 弹出 xcast hook
     */
    @VMProperty(name = 180074)
    fun onXcastTipsEnable(variant: Variant) {
        xcastTipsEnabled = variant.asBoolean()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onXcastTipsEnable: $xcastTipsEnabled")
        }
    }

    @VMProperty(name = 180108)
    fun bindImmersiveMode(variant: Variant) {
        // The variant is not read, so any immersive-mode update closes the meeting-info bubble.
        immersiveTip?.run {
            dismiss()
            immersiveTip = null
        }
    }

    @VMProperty(name = 180109)
    fun bindShowRearCameraTip(variant: Variant) {
        // This bubble is not kept in a field, so bindImmersiveMode cannot dismiss it.
        ArrowTipsBubble(context, Gravity.BOTTOM).apply {
            text = variant.asString()
            setDismissListener {
                dismiss()
            }
            setContentTextSize(8.0f)
            setDelayMillis(3000L)
        }.show(getActivity(), findViewById<ImageButton>(R.id.btnInMeetingCameraSwitch))
    }

    @VMProperty(name = 180110)
    fun onShowInfoOrDoCallback(variant: Variant.Map) {
        val needUseCallBack = variant.getBoolean("need_use_meetinginfo_callback")
        // When the flag is set, the nested meeting_info map is copied field by field into a
        // MeetingInfoEvent, and a missing map returns silently. Otherwise the host, which must be
        // an InMeetingActivity, resets its root view.
        if (needUseCallBack) {
            val meetingInfoVariant =  variant.getMap("meeting_info") ?: return
            EventBus.getDefault().post(
                MeetingInfoEvent(
                    meetingInfoVariant.getString("meeting_code"),
                    meetingInfoVariant.getString("host_name"),
                    meetingInfoVariant.getString("password"),
                    meetingInfoVariant.getString("mra"),
                    meetingInfoVariant.getString("mra_ics"),
                    meetingInfoVariant.getString("pstn"),
                    meetingInfoVariant.getString("meeting_pstn_json"),
                    meetingInfoVariant.getString("general_content"),
                    meetingInfoVariant.getString("device_dial_in_guide"),
                    meetingInfoVariant.getString("subject"),
                    meetingInfoVariant.getInteger("begin_time"),
                    meetingInfoVariant.getInteger("end_time"),
                    meetingInfoVariant.getString("meeting_url"),
                    meetingInfoVariant.getInt("create_type")
                )
            )
        } else {
            val activity = getActivity() as InMeetingActivity
            activity.resetRootView()
        }
    }

    /** The meeting (not the waiting room) is shown: the top panel shows with it. */
    fun onMeetingShown() {
        visibility = View.VISIBLE
    }

    private fun showMeetingInfoBubble(str: String) {
        // Replaces immersiveTip with a new bubble anchored under the title area. Its dismiss
        // listener clears the field.
        immersiveTip = ArrowTipsBubble(context, Gravity.BOTTOM).apply {
            text = str
            setDismissListener {
                immersiveTip = null
                dismiss()
            }

        }.also {
            it.show(getActivity(), findViewById<LinearLayout>(R.id.inMeetingTitleBottom))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnInMeetingExit -> EventBus.getDefault().post(ExitMeetingClickEvent)
            // 会议号
            R.id.tvInMeetingMeetingCode -> {
                // 整体前移一位，最后一个位置存入本次点击时间
                System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.size - 1)
                // With six slots, taps at 1000, 1500, …, 3500 ms leave index 0 at 1000. That is at
                // least 3500 - 3000 = 500, so the check passes. A fresh array holds zeros, which
                // pass only while uptime is under 3 s.
                tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis()
                if (tapTimestamps[0] >= SystemClock.uptimeMillis() - 3000L) {
                    // 3秒内连续多次点击会议号
                    if (xcastTipsEnabled) {
                        EventBus.getDefault().post(ReservedEventFour())
                    }
                }
                notifyTopPanelTapped()
            }
            // 免提
            R.id.btnInMeetingHandFree -> {
                // Returning here skips the TopPanelClickEvent posted after the when, so a tap
                // while hand-free is disabled sends nothing at all.
                if (!handFreeEnabled) {
                    return
                }
                getViewModel().handle(8)
            }
            R.id.meetingInfoPanel ->  {
                // Wraps the tap in a named section, so it appears in a system trace.
                Trace.beginSection("meetingInfoPanel_Click_Event")
                notifyTopPanelTapped()
                Trace.endSection()
            }
        }
        // Posted for every click, except the early return on the hand-free button.
        EventBus.getDefault().post(TopPanelClickEvent())
    }

    fun notifyTopPanelTapped() {
        // Command 17 is sent for both meeting-code taps and info-panel taps.
        getViewModel().handle(17)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        TypedValue().also {
            resources.getValue(R.dimen.in_meeting_panel_top_scale, it, true)
        }
        // Requests a new layout so the panel is measured again after the configuration change.
        requestLayout()
    }

    override fun getViewModelType(): Int = 23

    private fun applyWindowInsetsPadding() {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            if (insets != null && v != null) {
                // Pads left, top and right by the system-window insets and keeps the bottom at 0.
                // The insets are returned unchanged.
                v.setPadding(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, 0)
            }
            insets
        }
    }
}
