/*
 * Hosts the search-input row and hides its cancel text when a ReservedEventOne is posted on the
 * default EventBus. It is subscribed only between attach and detach, so events posted while it is
 * off-window do not reach it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.event.ReservedEventOne

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "app")
internal class FakedSearchInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // here, paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivers the event on the UI thread, where the visibility change must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNormalSearchVIewEvent(event: ReservedEventOne) {
        WeMeetLog.i("Log", "showNormalSearchVIewEvent: $event")
        // The inflated layout must contain this id, or the lookup yields null and the next line
        // fails.
        val cancelView = findViewById<TextView>(R.id.search_input_userSearchCancel)
        cancelView.visibility = View.GONE
    }

    init {
        // Passing true attaches the inflated views as children of this layout, which the
        // findViewById lookup relies on.
        LayoutInflater.from(context).inflate(R.layout.view_in_search_input_item, this, true)
    }
}
