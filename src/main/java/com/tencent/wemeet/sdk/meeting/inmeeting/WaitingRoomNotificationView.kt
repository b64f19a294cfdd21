/*
 * Shows a waiting-room notification banner bound to a stateful view model, inflating a landscape
 * or portrait layout and wiring its buttons and swipe gestures to view-model actions. View-model
 * property updates set the button labels and the colored title, and show or hide the banner with
 * one of three animations. Sliding moves the banner's top offset between its resting position and
 * minus its height, while fading changes alpha and ends in GONE. The title text lives in the
 * companion object, so all instances share it and it is reapplied whenever the layout is rebound.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.animation.AnimatorEndListenerAdapter
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.view.ViewUtils

@WemeetModule(name = "app")
class WaitingRoomNotificationView
constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs),
        MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int = 140
    // Touch coordinates captured on ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2); only the vertical
    // pair decides the gesture.
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f
    // Minimum vertical travel, in the same pixel units as MotionEvent coordinates, for a touch to
    // count as a swipe.
    val SCROLL_INSTANCE = 30 // 滑动判定阈值
    // -1 means the resting top offset has not been captured yet; animateSlideIn records it on
    // first use.
    private var hiddenTranslationY = -1

    // Invoked after the user chooses to handle the waiting room, by button or downward swipe; it
    // does nothing by default.
    private var onCloseAction: () -> Unit = {}

    // Chooses the layout from the current resources configuration and attaches it to this view.
    fun inflateLayout() {
        val view = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_landscape, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_portrait, this, true)
        }
        bindViews(view)
    }

    // Clearing the children first keeps the old orientation's layout from staying stacked under
    // the new one; bindViews then rewires the listeners on the fresh views.
    fun inflateForConfiguration(newConfiguration: Configuration) {
        removeAllViews()
        val view = if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_landscape, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_portrait, this, true)
        }
        bindViews(view)
    }

    private fun bindViews(view: View){
        // 不再提醒
        view.findViewById<View>(R.id.waitingRoomNotificationNoMoreRemind).setOnClickListener {
            // Action 0 is sent without closing, while action 1 is always followed by
            // onCloseAction.
            viewModel.handle(0)
        }
        // 立即去处理
        view.findViewById<View>(R.id.waitingRoomNotificationCheckout).setOnClickListener {
            viewModel.handle(1)
            onCloseAction()
        }
        // 设置标题
        WeMeetLog.i("Log", "initOthers " +"titleText=" + titleText)
        // Restores the last title as plain text; the colored spans from onWaitingMemberChanged are
        // not rebuilt here.
        view.findViewById<TextView>(R.id.waitingRoomNotificationTitle).text = titleText
        // 上滑收起，下滑等同点击立即去处理
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                x1 = event.x
                y1 = event.y
            }
            if (event.action == MotionEvent.ACTION_UP) {
                x2 = event.x
                y2 = event.y
                if (y1 - y2 > SCROLL_INSTANCE) {
                    animateSlideOut()
                } else if (y2 - y1 > SCROLL_INSTANCE) {
                    viewModel.handle(1)
                    onCloseAction()
                }
            }
            true
        }
    }

    fun setOnCloseAction(block: () -> Unit) {
        this.onCloseAction = block
    }

    @VMProperty(name = 240029)
    fun onUiDataChanged(data: Variant.Map) {
        // Looks the labels up among this view's current children, so a layout must have been
        // inflated first.
        findViewById<TextView>(R.id.waitingRoomNotificationNoMoreRemind).text = data.getString("waiting_room_no_notification")
        findViewById<TextView>(R.id.waitingRoomNotificationCheckout).text = data.getString("waiting_room_open_waiting_room")
    }

    @VMProperty(name = 240030)
    fun onNotificationVisibilityChanged(map: Variant.Map) {
        WeMeetLog.i("Log", map.toString())
        var isVisible = map.getBoolean("notification_is_visible")
        var animateType = map.getInt("notification_animation_type")
        // Visible with type 1 slides in; hidden with type 2 fades out and with type 3 slides out;
        // any other combination leaves the banner as it is.
        if (isVisible) {
            if (animateType == 1) {
                animateSlideIn()
            }
        } else {
            if (animateType == 2) {
                animateFadeOut()
            } else if (animateType == 3) {
                animateSlideOut()
            }
        }
    }

    @VMProperty(name = 240031)
    fun onWaitingMemberChanged(newTitle: Variant) {
        WeMeetLog.i("Log", newTitle.toString())
        titleText = newTitle.asString()
        // Colors the text between the first and last space with wm_b3 and the rest with wm_k8.
        // Example: for "a bb c", startIndex 1 and endIndex 4 color " bb" (indices 1 to 3) with
        // wm_b3 and "a" and "c" with wm_k8; the last space itself gets no span.
        val startIndex = titleText.indexOf(" ")
        val endIndex = titleText.lastIndexOf(" ")
        // No space gives -1 for both indices and a single space gives equal indices, so either
        // case shows plain text.
        if (startIndex >= endIndex) {
            // 少于两个空格时不做着色
            findViewById<TextView>(R.id.waitingRoomNotificationTitle).text = titleText
        } else {
            val style = SpannableString(newTitle.asString())

            style.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_b3)),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_k8)),
                    0,
                    startIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            style.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_k8)),
                    endIndex + 1,
                    titleText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.waitingRoomNotificationTitle).text = style
        }
    }

    private fun animateSlideIn() {
        // Alpha is reset because a previous fade-out leaves it at 0.
        alpha = 1f
        val startValue = -height
        // Captured only once, so later slide-ins return to the original resting offset even after
        // animateSlideOut has moved the banner off screen.
        if (hiddenTranslationY == -1) {
            hiddenTranslationY = ViewUtils.getTopOffset(this)
        }

        ValueAnimator.ofInt(startValue, hiddenTranslationY).apply {
            interpolator = AccelerateInterpolator()
            addUpdateListener { anim ->
                ViewUtils.setTopOffset(this@WaitingRoomNotificationView, anim.animatedValue as Int)
                // Visibility is set on every frame, undoing the GONE or INVISIBLE left by earlier
                // hide animations.
                this@WaitingRoomNotificationView.visibility = VISIBLE
            }
            duration = 150
            start()
        }
    }

    private fun animateFadeOut() {
        ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener { anim: ValueAnimator? ->
                this@WaitingRoomNotificationView.alpha = anim!!.animatedValue as Float
            }
            addListener(object : AnimatorEndListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only alpha changes during the fade, so GONE at the end also removes the
                    // banner from layout and touch handling.
                    this@WaitingRoomNotificationView.visibility = GONE
                }
            })
            duration = 150
            start()
        }
    }

    private fun animateSlideOut() {
        val startValue = ViewUtils.getTopOffset(this)
        val endValue = -height
        ValueAnimator.ofInt(startValue, endValue).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                ViewUtils.setTopOffset(this@WaitingRoomNotificationView, it.animatedValue as Int)
                // The banner becomes INVISIBLE once the offset reaches minus its height, which
                // happens on the final animation frame.
                if (ViewUtils.getTopOffset(this@WaitingRoomNotificationView) == endValue) {
                    this@WaitingRoomNotificationView.visibility = INVISIBLE
                }
            }
            duration = 150
            start()
        }
    }

    @WemeetModule(name = "app")
    companion object {
        /**
         * Kept in the companion so the title survives re-inflation and is shared by every instance
         * of this view.
         */
        private var titleText = ""
    }
}
