/*
 * Shows a 14dp noise badge and an arrow tip bubble, both driven by view model property 160047.
 * badge_hidden toggles the badge, tips_hidden removes the bubble, and otherwise a fresh bubble
 * carrying tips_text is built. Showing that bubble waits until the activity's animation controller
 * reaches state 2. The tipsHidden flag marks dismissals this view starts itself, so the bubble's
 * dismiss listener reports action 0 to the view model only for other dismissals.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.noisy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationGroup
import com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup.InMeetingHandsupCountView
import com.tencent.wemeet.sdk.uikit.bubble.ArrowTipsBubble
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
class InMeetingNoisyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int = 41

    private var tipsBubble: ArrowTipsBubble? = null

    init {
        inflate(context, R.layout.popup_noisy, this)
        // Replaces any layout params from the parent with a fixed 14dp by 14dp square.
        layoutParams = LayoutParams(DimensionUtil.dpToPx(14f), DimensionUtil.dpToPx(14f))
    }

    @VMProperty(name = 160047)
    fun onBindUiData(uiData: Variant.Map) {
        visibility = if (uiData.getBoolean("badge_hidden")) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (uiData.getBoolean("tips_hidden")) {
            // The flag is raised around dismissTips so that, if the dismiss listener runs during
            // it, handle(0) is skipped; it is lowered again afterwards.
            tipsHidden = true
            dismissTips()
            tipsHidden = false
        } else {
            showTips(uiData.getString("tips_text"))
        }
    }

    private var tipsHidden = false

    private lateinit var arrowTipsBubbleAnchor: View

    private fun showTips(text: String) {
        // Any previous bubble is closed silently before a new one replaces it, so the view model
        // is not told about this internal replacement.
        tipsHidden = true
        dismissTips()
        tipsHidden = false
        tipsBubble = ArrowTipsBubble(context).apply {
            this.text = text
            setDismissListener {
                // 气泡消失时通知 ViewModel 更新气泡的状态
                if(!tipsHidden) {
                    getViewModel(this@InMeetingNoisyView).handle(0)
                }
                dismiss()
                tipsBubble = null
                tipsHidden = false
            }
        }
        val activity = getActivity(this)
        // 如果举手个数也被展示，箭头需要从举手那边过来
        arrowTipsBubbleAnchor = if (activity.findViewById<InMeetingHandsupCountView>(R.id.inMeetingHandsupCount).visibility == View.VISIBLE) {
            activity.findViewById<InMeetingHandsupCountView>(R.id.inMeetingHandsupCount)
        } else {
            this
        }
        // The anchor is kept in a field because the show may run later, from an animation
        // callback.
        showTipsWhenReady()
    }

    private fun dismissTips() {
        tipsBubble?.dismiss()
        tipsBubble = null
    }

    private fun showTipsWhenReady() {
        runAfterTransition(
            object : Function0<Unit> {
                override fun invoke() {
                    // By the time this runs, tipsBubble may have been replaced or cleared, so
                    // whatever bubble is current is shown, or nothing if it is null.
                    tipsBubble?.show(getActivity(this@InMeetingNoisyView), arrowTipsBubbleAnchor)
                }
            }
        )
    }

    private fun runAfterTransition(function: Function0<Unit>) {
        // 用动画状态判断执行时机
        (context as InMeetingActivity).animationController.run {
            // In state 2 the function runs at once. Otherwise a listener waits for a group end
            // that leaves state 2, runs the function once and removes itself. Group ends with any
            // other state leave the listener in place.
            if (state != 2) {
                addListener(
                    object : AnimationGroup.AnimationGroupListener {
                        override fun onGroupEnd(animation: AnimationGroup) {
                            if (this@run.state == 2) {
                                function()
                                this@run.removeListener(this)
                            }
                        }
                    }
                )
            } else {
                function()
            }
        }
    }
}
