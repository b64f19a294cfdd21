/*
 * Shows a small badge with the number of raised hands, visible only when the bound info has a
 * positive count and the host flag set. Each binding from the view model updates the text and
 * recomputes shouldShow. Visibility is applied at once only after the first global layout has set
 * layoutReady; until then the layout listener applies it. The listener is registered in init and
 * removed on detach.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.DimensionUtil

/******************************************************************************
 * 通知区域举手数
 *
 * 仅在主持人身份下显示
 */
@WemeetModule(name = "app")
class InMeetingHandsupCountView : ConstraintLayout, MVVMView<StatefulViewModel> {
    override fun getViewModelType() = 24
    /**
     * Last visibility decided by onBindHandsupInfo; the layout listener reads it.
     */
    private var shouldShow = false
    /**
     * Becomes true on the first global layout and is never reset.
     */
    private var layoutReady = false

    // 等待一次 layout 完成再显示
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every global layout while registered. It can only make the view visible and
            // never hides it, so hiding happens only in onBindHandsupInfo.
            override fun onGlobalLayout() {
                layoutReady = true
                if (shouldShow) visibility = View.VISIBLE
            }
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        inflate(context, R.layout.popup_handsup, this)
        // An empty listener makes the badge clickable, so taps on it are consumed instead of
        // reaching views underneath.
        setOnClickListener { }
        // Fixed 49dp square, converted to pixels.
        layoutParams = ConstraintLayout.LayoutParams(DimensionUtil.dpToPx(49f), DimensionUtil.dpToPx(49f))
        setBackgroundResource(R.drawable.in_meeting_popup_hands)
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    @VMProperty(name = 160172)
    fun onBindHandsupInfo(info: Variant.Map) {
        // 发布版本不输出调试日志
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "handsup_info = $info")
        }
        // The text is updated even when the badge stays hidden. For example, count 3 with host
        // true is shown, count 3 with host false is hidden, and count 0 is always hidden.
        val count = info.get("count").asInt()
        val isHost = info.get("host").asBoolean()
        val tvHandsupCount = findViewById<TextView>(R.id.tvHandsupCount)
        tvHandsupCount.text = count.toString()
        shouldShow = if (count > 0 && isHost) {
            true
        } else {
            false
        }
        // Before the first layout, visibility is left alone and the listener applies shouldShow
        // later.
        if (layoutReady) {
            visibility = if (shouldShow) View.VISIBLE else View.GONE
        } else {
            WeMeetLog.i("Log", "wait for relayout")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the listener that init added, so the observer no longer calls into this
        // view.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object
}
