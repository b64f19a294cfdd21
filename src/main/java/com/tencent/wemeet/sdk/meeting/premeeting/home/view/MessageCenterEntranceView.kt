/*
 * Shows a single full-size icon for the message center entrance. Bound property 303 switches the
 * icon between its plain and red-dot images. Property 304 makes the icon visible and clickable, or
 * removes it from layout with GONE. A click goes through a ThrottledClickListener, built with 300
 * as its second argument, and sends 310 to the view model through handle.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.wemeet.ktextensions.ThrottledClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

/**
 * 消息中心入口图标组件
 */
@WemeetModule(name = "app")
class MessageCenterEntranceView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet), MVVMView<StatefulViewModel> {
    private val defaultIconResId = R.drawable.action_icon_message_center_default
    private val redDotIconResId = R.drawable.action_icon_message_center_red_dot
    /**
     * Created in code and added in init, so no layout file supplies the icon.
     */
    private val iconView: ImageView = ImageView(context)

    init {
        iconView.apply {
            scaleType = ImageView.ScaleType.CENTER
        }
        // -1 for both width and height is MATCH_PARENT, so the icon fills the frame. With CENTER
        // scaling, the image sits unscaled in the middle.
        addView(iconView, -1, -1)
    }


    override fun getViewModelType(): Int {
        return 197
    }


    @VMProperty(name = 303)
    fun onBindHasNewMessage(hasNewMessage: Boolean) {
        if (hasNewMessage) {
            iconView.setImageResource(redDotIconResId)
        } else {
            iconView.setImageResource(defaultIconResId)
        }
    }

    @VMProperty(name = 304)
    fun onBindMessageCenterEnable(enable: Boolean) {
        if (enable) {
            iconView.setVisibility(View.VISIBLE)
            // Each true binding sets a new listener that replaces the previous one. A false
            // binding hides the icon but leaves the last listener attached.
            iconView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                getViewModel().handle(310)
            }, 300))
        } else {
            iconView.setVisibility(View.GONE)
        }
    }
}
