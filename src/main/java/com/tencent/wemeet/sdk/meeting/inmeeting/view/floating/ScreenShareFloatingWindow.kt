/*
 * Puts two overlay windows on screen through WindowManager: a draggable button at the left edge,
 * vertically centered, and a recording indicator near the top-left. show must run first, because
 * it gets the WindowManager, inflates both views and builds their layout params, and hide and
 * setRecordVisible read those lateinit fields. Dragging the button moves its window with the
 * finger. A release within 5 pixels of the press counts as a tap and posts ReservedEventFive on
 * the default EventBus, while a longer drag is reported through Statistics with the release
 * coordinates. The indicator is visible only while recording is on and the button view is VISIBLE.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.event.ReservedEventFive
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
class ScreenShareFloatingWindow(private val context: Context) {

    private lateinit var windowManager: WindowManager
    private lateinit var windowView: View
    private lateinit var layoutParams: WindowManager.LayoutParams
    private lateinit var recordWindowView: View
    private lateinit var recordLayoutParams: WindowManager.LayoutParams

    /**
     * Builds new views and layout params on every call before adding them.
     */
    fun show(isRecord: Boolean) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initViews()
        initLayoutParams()
        windowManager.addView(windowView, layoutParams)
        // The indicator is attached even when recording is off; setRecordVisible then hides it
        // with GONE.
        windowManager.addView(recordWindowView, recordLayoutParams)
        WeMeetLog.i("Log","")
        setRecordVisible(isRecord)
    }


    fun hide() {
        windowManager.removeView(windowView)
        // The indicator is removed only if it is still attached, which is checked through its
        // parent.
        if(recordWindowView.parent != null){
            windowManager.removeView(recordWindowView)
        }
        WeMeetLog.i("Log","")
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        windowView = inflater.inflate(R.layout.floating_window_layout, null)
        recordWindowView = inflater.inflate(R.layout.floating_record_window_layout,null)
        val endShareWindow = windowView.findViewById<View>(R.id.endShareWindow) as RelativeLayout
        val ivEndShareWindow = windowView.findViewById<View>(R.id.ivEndSharedWindow) as ImageView

        // The lambda captures these, so the press position and window offset recorded on
        // ACTION_DOWN carry over to the later move and up events.
        var moveX = 0
        var moveY = 0
        var viewConfigX = 0
        var viewConfigY = 0

        endShareWindow.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    endShareWindow.setBackgroundResource(R.drawable.floating_btn_stop_sharing_bg_pressed)
                    ivEndShareWindow.setBackgroundResource(R.drawable.floating_btn_stop_sharing_pressed)
                    moveX = event.rawX.toInt()
                    moveY = event.rawY.toInt()
                    viewConfigX = layoutParams.x
                    viewConfigY = layoutParams.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // The new offset is the start offset plus raw finger travel: a press at x 200
                    // with the window at x 0 and the finger now at 260 moves the window to x 60.
                    val continueX = event.rawX.toInt() - moveX
                    val continueY = event.rawY.toInt() - moveY
                    layoutParams.x = viewConfigX + continueX
                    layoutParams.y = viewConfigY + continueY
                    windowManager.updateViewLayout(windowView, layoutParams)
                }
                MotionEvent.ACTION_UP -> {
                    endShareWindow.setBackgroundResource(R.drawable.floating_btn_stop_sharing_bg_normal)
                    ivEndShareWindow.setBackgroundResource(R.drawable.floating_btn_stop_sharing_normal)
                    //拖动不超过5像素判断为点击事件
                    if(Math.abs(moveX - event.rawX.toInt()) < 5 && Math.abs(moveY - event.rawY.toInt()) < 5){
                        // A press at x 200 and release at 203, with y also within 5, lands here as
                        // a tap.
                        EventBus.getDefault().post(ReservedEventFive())
                    }else{
                        Statistics.stat("floating_window_screen_share_drag", mapOf(
                                "x" to event.rawX.toInt().toString(),
                                "y" to event.rawY.toInt().toString()
                        ))
                    }
                }
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return@setOnTouchListener true
        }
    }

    private fun initLayoutParams() {
        layoutParams = WindowManager.LayoutParams()
        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the button pass to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays, and older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The x and y offsets are measured from the left edge and the vertical center, and the
        // drag code updates them.
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        recordLayoutParams = WindowManager.LayoutParams()
        recordLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recordLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            recordLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        recordLayoutParams.format = PixelFormat.RGBA_8888
        recordLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        recordLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The indicator window stays 100 px from the left and 30 px from the top and is never
        // dragged.
        recordLayoutParams.gravity = Gravity.START or Gravity.TOP
        recordLayoutParams.x = 100
        recordLayoutParams.y = 30
    }

    fun setRecordVisible(isRecord: Boolean) {
        // When the button view is not VISIBLE, the indicator's visibility is left as it was.
        if(windowView.visibility == View.VISIBLE) {
            recordWindowView.visibility = if (isRecord) View.VISIBLE else View.GONE
        }
    }
}
