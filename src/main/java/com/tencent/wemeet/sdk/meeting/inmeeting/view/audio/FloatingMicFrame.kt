/*
 * Holds a MicAnimatorView as its first child and shows or hides it in response to view model
 * states. Showing slides the frame up from below its parent's bottom edge, hiding slides it back,
 * and a fade option fades it out. onFinishInflate loads a show animator and a fade animator, then
 * registers this frame as listener and update listener of the show animator only. The show
 * animator's start, update and end callbacks drive clickability, visibility and translationY.
 * onStateChange routes each state through transitionTo, except while suppressed, when every other
 * state becomes an instant hide. The bound properties feed user info to the mic view, hide the
 * frame when cooperation reports false, and install a permission rationale handler on the hosting
 * activity.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.permission.PermissionRationaleHandler
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingController

@WemeetModule(name = "app")
class FloatingMicFrame @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr), Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 119

    /**
     * The cast requires the first child to be a MicAnimatorView.
     */
    private fun getMicAnimatorView(): MicAnimatorView = getChildAt(0) as MicAnimatorView
    private fun getInMeetingController(): InMeetingController = activity as InMeetingController
    private lateinit var animatorShow: ValueAnimator
    private lateinit var animatorFade: ValueAnimator
    /**
     * -1 matches no state, so the very first transition never hits the repeated-hide shortcut.
     */
    private var lastState: Int = -1
    private var suppressed: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        animatorShow = AnimatorLoader.loadAnimator(context, R.animator.in_meeting_floating_mic_show)
        // Only the fade animator targets the mic view. The show animator has no target and is
        // applied by hand through translationY in onAnimationUpdate.
        animatorFade = AnimatorLoader.loadAnimator(context, R.animator.in_meeting_floating_mic_fade, getMicAnimatorView())
        animatorShow.addListener(this)
        animatorShow.addUpdateListener(this)
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * After a forward run the fraction is 1, which leaves the frame visible and clickable. After a
     * reverse the fraction ends at 0, which makes the frame INVISIBLE and unclickable while it
     * keeps its layout space.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (animation == animatorShow) {
            val fraction = (animation as ValueAnimator).animatedFraction
            val isShow = fraction == 1f
            isClickable = isShow
            visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    /**
     * Clicks are blocked for the whole run in either direction. The frame is made visible so that
     * a slide-out can be seen.
     */
    override fun onAnimationStart(animation: Animator?) {
        if (animation == animatorShow) {
            isClickable = false
            visibility = View.VISIBLE
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation == animatorShow) {
            // Example: parent height 1000, top 800 and paddingTop 20 give a distance of 180. A
            // value of 0.5 gives translationY 90, and 1 gives 0.
            val distance = (parent as View).height - top - paddingTop
            val percent = animation.animatedValue as Float
            translationY = distance * (1.0f - percent)
        }
    }

    // 1 = show, 2 = hide, 3 = fade out
    private fun transitionTo(state: Int, animated: Boolean) {
        // Only a repeated hide is skipped. A repeated show or fade restarts its animator.
        if (state == 2 && state == lastState) {
            return
        }
        val animatorView = getMicAnimatorView()
        when (state) {
            1 -> {
                animatorView.alpha = 1f
                // Before sliding in, alpha is reset to 1 and any running fade is cancelled.
                animatorFade.cancel()
                animatorShow.start()
                // end() jumps to the final frame and still fires onAnimationEnd, so visibility and
                // clickability are set even without animation.
                if (!animated) {
                    animatorShow.end()
                }
            }
            2 -> {
                // reverse() plays back from the current position. end() then jumps to the start
                // frame.
                animatorShow.reverse()
                if (!animated) {
                    animatorShow.end()
                }
            }
            3 -> {
                animatorFade.start()
            }
        }
        lastState = state
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        val patch = value.getMap("data")
        val state = value.getInt("state")
        val animated = patch?.getBoolean("animated") ?: false
        // While suppressed, any state other than 2 becomes an instant hide, a state of 2 does
        // nothing, and the animated flag is ignored.
        if (suppressed) {
            if (2 != state)
                transitionTo(2, false)
        } else {
            transitionTo(state, animated)
        }
    }

    /**
     * This only affects later onStateChange calls and does not hide the frame by itself.
     */
    fun setSuppressed(value: Boolean) {
        suppressed = value
    }

    /**
     * Sends action 0 with a null variant to the view model.
     */
    fun requestReset() {
        viewModel.handle(0, Variant.CREATOR.NULLPTR)
    }

    /**
     * Passes the self user map straight to the mic view.
     */
    @VMProperty(name = 110112)
    fun onMicViewSelfInfo(userInfo: Variant.Map) {
        getMicAnimatorView().setUser(userInfo)
    }

    /**
     * A true value is ignored, so the frame can come back only through onStateChange.
     */
    @VMProperty(name = 110114)
    fun hideByCooperation(show: Boolean) {
        if (show) {
            return
        }
        transitionTo(2, false)
    }

    /**
     * Installs a new PermissionRationaleHandler built from this view and the map. The activity
     * must be a BaseActivity or the cast throws.
     */
    @VMProperty(name = 110113)
    fun onMediaNotAccessible(data: Variant.Map) {
        (activity as BaseActivity).setPermissionHandler(
            PermissionRationaleHandler(this, data, 2, 1)
        )
    }
}
