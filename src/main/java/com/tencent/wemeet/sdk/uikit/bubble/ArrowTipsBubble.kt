/*
 * Builds a tip bubble from the arrow-tips layout and shows it through ArrowPopup, with the arrow
 * view registered as the popup's arrow. show refuses finishing or destroyed activities and anchors
 * the popup with the chosen gravity. When delayMillis is nonzero, show also schedules
 * dismissRunnable on handler. dismiss cancels that pending runnable before closing the popup, so
 * an explicit dismiss also stops the timer.
 */
package com.tencent.wemeet.sdk.uikit.bubble

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewOnClickListenerDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.LogBridge
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.view.ViewUtils

class ArrowTipsBubble(
    context: Context,
    private val gravity: Int = Gravity.TOP,
) {

    private val popup = ArrowPopup(context)
    private val contentView = View.inflate(context, R.layout.layout_arrow_tips_bubble, null) as LinearLayout
    private val textDelegate = TextViewTextDelegate { contentView.findViewById<TextView>(R.id.tvContent) }
    private val contentLayoutDelegate = ViewOnClickListenerDelegate { contentView }
    private val dismissRunnable = Runnable {
        dismiss()
    }
    private val handler = Handler()

    companion object {
    }

    var text: CharSequence by textDelegate
    private var delayMillis: Long = 0
    private var dismissListener: PopupWindow.OnDismissListener? = null

    init {
        // Any gravity other than TOP or BOTTOM throws IllegalArgumentException.
        require(gravity in intArrayOf(Gravity.TOP, Gravity.BOTTOM))
        require(delayMillis >= 0)
        // For BOTTOM, the arrow is made the first child so it comes before the content, and it is
        // turned 180 degrees.
        if (gravity == Gravity.BOTTOM) {
            contentView.findViewById<ImageView>(R.id.arrow)
                .also {
                    contentView.removeView(it)
                    contentView.addView(it, 0)
                }.also {
                    it.rotation = 180f
                }
        }


        popup.setContentWithArrow(contentView, R.id.arrow)
    }

    /**
     * Read at each show; zero means no automatic dismissal.
     */
    fun setDelayMillis(milli: Long) {
        delayMillis = milli
    }

    /**
     * The listener is handed straight to the popup, so it also runs when the timed dismissRunnable
     * closes it.
     */
    fun setDismissListener(listener: PopupWindow.OnDismissListener?) {
        dismissListener = listener
        popup.setOnDismissListener(listener)
    }

    fun show(activity: Activity, anchor: View) {
        if (activity.isFinishing || activity.isDestroyed) {
            LogBridge.info("ArrowTipsBubble not show, activity isFinishing: ${activity.isFinishing}, isDestroyed: ${activity.isDestroyed}")
            return
        }
        popup.showAnchored(anchor, gravity)
        if (delayMillis != 0L) {
            handler.postDelayed(dismissRunnable, delayMillis)
        }

    }

    fun dismiss() {
        handler.removeCallbacks(dismissRunnable)
        popup.dismiss()
    }
    /**
     * textSize is given in dp and converted to px before it is applied.
     */
    fun setContentTextSize(textSize: Float) {
        val tvContent = contentView.findViewById<TextView>(R.id.tvContent)
        ViewUtils.applyPxDimension(tvContent, DimensionUtil.dpToPx(textSize))
    }
}
