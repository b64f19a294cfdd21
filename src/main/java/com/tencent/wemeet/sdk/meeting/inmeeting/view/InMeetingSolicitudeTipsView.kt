/*
 * Binds as an MVVM view and, whenever property 66 delivers a map, shows a long toast with an icon
 * near the top of the screen; the view itself stays hidden and draws nothing.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.uikit.toast.SystemToast

/**
 * 会中关怀提示，收到数据时弹出带图标的 toast
 */
@WemeetModule(name = "app")
class InMeetingSolicitudeTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 174

    @VMProperty(name = 66)
    fun inMeetingSolicitudeTipsViewShow(value: Variant.Map) {
        // The map is expected to carry a type and a text entry.
        WeMeetLog.i("Log", "InMeetingSolicitudeTipsView si data from : $value")
        val type = value.getInt("type")
        // Only type 0 selects the long icon; every other value, including a missing entry, selects
        // the later icon.
        val state = type == 0

        val text = value.getString("text")
        // The tips top-margin dimension becomes the toast's last offset argument, which moves the
        // toast down from the top edge.
        val bottomPx = resources.getDimensionPixelSize(R.dimen.in_meeting_solicitude_tips_top_margin)

        val drawable = if (state) {
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ic_in_meeting_solicitude_long,
                null
            )
        } else {
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ic_in_meeting_solicitude_later,
                null
            )
        }

        // The toast appears no matter what this view's visibility is.
        SystemToast.makeWithIcon(
            context.applicationContext,
            text,
            Toast.LENGTH_LONG,
            2,
            drawable,
            Gravity.CENTER_HORIZONTAL or Gravity.TOP,
            0,
            bottomPx
        ).show()

    }

    /**
     * The view starts hidden and nothing in this class makes it visible.
     */
    init {
        visibility = GONE
        WeMeetLog.i("Log", "InMeetingSolicitudeTipsView init")
    }
}
