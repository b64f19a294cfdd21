/*
 * Wraps an ArrowPopup around a layout inflated from a caller-given resource and anchors it above
 * or below a view, as set by gravity. The constructor checks gravity and, for BOTTOM, moves the
 * arrow to the front and flips it. Callers set text or a click listener, or fill a rich message
 * with showMessage, and then call show. show measures whichever content is active, anchors the
 * popup and can schedule an automatic dismiss on a Handler, which dismiss cancels.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.popup

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.bubble.ArrowPopup
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewOnClickListenerDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
open class RichMsgTipPopup(context: Context, private val gravity: Int, resourceID: Int) {

    @WemeetModule(name = "app")
    companion object

    private val popupWindow = ArrowPopup(context)
    private val contentView = LinearLayout.inflate(context, resourceID, null) as LinearLayout

    /**
     * This is the auto-dismiss delay in milliseconds, and each show call reads it; 0 means the
     * popup stays open until dismiss is called.
     */
    var dismissDelay = 0L

    var onDismissListener: PopupWindow.OnDismissListener? = null
        set(value) {
            field = value
            // The listener is forwarded to the ArrowPopup, so it runs however the popup closes,
            // including the timed dismiss.
            popupWindow.setOnDismissListener(value)
        }

    private val dismissRunnable = Runnable { dismiss() }

    /**
     * Handler() binds to the looper of the constructing thread, so the timed dismiss runs on that
     * thread.
     */
    private val handler = Handler()
    private val tvContentDelegate = TextViewTextDelegate { contentView.findViewById(R.id.tvContent) }
    private val contentViewDelegate = ViewOnClickListenerDelegate { contentView }

    /**
     * The delegates forward text to the tvContent TextView and onClickListener to the whole
     * content view.
     */
    var text by tvContentDelegate
    var onClickListener by contentViewDelegate

    init {
        // Only TOP and BOTTOM are accepted; any other gravity throws IllegalArgumentException.
        require(gravity == Gravity.TOP || gravity == Gravity.BOTTOM)
        require(dismissDelay >= 0L)

        // For BOTTOM, the arrow becomes child 0 of the LinearLayout and is rotated 180 degrees, so
        // it sits before the content and is flipped.
        if(gravity == Gravity.BOTTOM) {
            val arrow = contentView.findViewById<ImageView>(R.id.arrow)
            contentView.removeView(arrow)
            contentView.addView(arrow, 0)

            val mArrow = contentView.findViewById<ImageView>(R.id.arrow)
            mArrow.rotation = 180F
        }

        popupWindow.setContentWithArrow(contentView, com.tencent.wemeet.sdk.util.R.id.arrow)
    }

    /**
     * This fills the sender, privateChat and textMsg TextViews and makes PlaceHolder visible,
     * which makes show take its rich-message path.
     */
    fun showMessage(defaultBitmap: Bitmap, sender: String, privateChat: String, textMsg: String) {
        contentView.findViewById<LinearLayout>(R.id.PlaceHolder).visibility = View.VISIBLE

        val textView = contentView.findViewById<TextView>(R.id.tvContentMsg)
        textView.text = textMsg
        val tvMeetingName = contentView.findViewById<TextView>(R.id.tvMeetingMemberName)
        tvMeetingName.text = sender
        val tvMeetingPrivate = contentView.findViewById<TextView>(R.id.tvMeetingMemberPrivate)
        tvMeetingPrivate.text = privateChat

    }

    fun show(anchor: View): RichMsgTipPopup {
        // AT_MOST specs let each child take its wrap size, capped at 300 dp wide and 200 dp high.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(DimensionUtil.dpToPx(300F), View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(DimensionUtil.dpToPx(200F), View.MeasureSpec.AT_MOST)
        val whetherMsg = contentView.findViewById<LinearLayout>(R.id.PlaceHolder).visibility

        val contentWidth: Int
        val totalHeight: Int

        // On the rich-message path, width comes from richMsgContent and height is PlaceHolder plus
        // arrow, so a 120 px PlaceHolder and a 16 px arrow give 136 px; tvContent is also hidden.
        if (whetherMsg == View.VISIBLE) {
            contentView.findViewById<LinearLayout>(R.id.richMsgContent).measure(widthSpec, heightSpec)
            contentView.findViewById<LinearLayout>(R.id.PlaceHolder).measure(widthSpec, heightSpec)
            contentView.findViewById<ImageView>(R.id.arrow).measure(widthSpec, heightSpec)
            contentView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE

            contentWidth = contentView.findViewById<LinearLayout>(R.id.richMsgContent).measuredWidth
            totalHeight = contentView.findViewById<LinearLayout>(R.id.PlaceHolder).measuredHeight +
                    contentView.findViewById<ImageView>(R.id.arrow).measuredHeight
            popupWindow.showAnchored(anchor, gravity, contentWidth, totalHeight)
        } else {
            contentView.findViewById<TextView>(R.id.tvContent).measure(widthSpec, heightSpec)
            contentView.findViewById<ImageView>(R.id.arrow).measure(widthSpec, heightSpec)

            totalHeight = contentView.findViewById<TextView>(R.id.tvContent).measuredHeight +
                    contentView.findViewById<ImageView>(R.id.arrow).measuredHeight
            // On the plain-text path, width is passed as 0 and height is tvContent plus the arrow.
            popupWindow.showAnchored(anchor, gravity, 0, totalHeight)
        }

        // Any timer left from an earlier show is removed first, so calling show again restarts the
        // countdown instead of stacking a second dismiss.
        handler.removeCallbacks(dismissRunnable)
        if(dismissDelay != 0L) {
            handler.postDelayed(dismissRunnable, dismissDelay)
        }
        return this
    }


    fun dismiss() {
        // The pending timer is cancelled here, so a manual dismiss leaves no queued runnable to
        // fire later.
        handler.removeCallbacks(dismissRunnable)
        popupWindow.dismiss()
    }

    fun hideArrow() {
        contentView.findViewById<ImageView>(R.id.arrow).visibility = View.GONE
    }

}
