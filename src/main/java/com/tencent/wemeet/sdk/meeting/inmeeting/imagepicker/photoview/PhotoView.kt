/*
 * Sends each touch to a gesture detector first and to ImageView's own handling only when the
 * detector does not consume it. A single tap that is confirmed not to be part of a double tap
 * reaches the tap listener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** An image view for a full-screen photo that reports single taps to its [OnViewTapListener]. */
@WemeetModule(name = "app")
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var viewTapListener: OnViewTapListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming every down lets the detector see the rest of the gesture, so onTouchEvent
        // returns true from the first event.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewTapListener?.onViewTap(this@PhotoView, e.x, e.y)
            return viewTapListener != null
        }
    })

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        viewTapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event) || super.onTouchEvent(event)
}
