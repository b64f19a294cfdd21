package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The area over the shared content that holds the floating chat ("bullet") controls. It shows with
 * the cooperation view (setVisibilityMode) and hides while the waiting room shows; in landscape it
 * takes the whole width, in portrait the lower half.
 */
@WemeetModule(name = "app")
class InMeetingBulletControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var visibilityMode = View.GONE
    private var inWaitingRoom = false

    fun setVisibilityMode(visibility: Int) {
        visibilityMode = visibility
        apply()
    }

    fun onWaitingRoomShown() {
        inWaitingRoom = true
        apply()
    }

    fun onMeetingShown() {
        inWaitingRoom = false
        apply()
    }

    fun updateOrientation(orientation: Int) {
        layoutParams?.let {
            it.height = if (orientation == Configuration.ORIENTATION_LANDSCAPE) LayoutParams.MATCH_PARENT
            else resources.displayMetrics.heightPixels / 2
            requestLayout()
        }
    }

    private fun apply() {
        visibility = if (inWaitingRoom) View.GONE else visibilityMode
    }
}
