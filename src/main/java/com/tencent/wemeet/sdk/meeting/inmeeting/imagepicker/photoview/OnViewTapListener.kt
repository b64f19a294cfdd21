package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** Told of a tap on a [PhotoView], with the tap's position in the view. */
@WemeetModule(name = "app")
fun interface OnViewTapListener {
    fun onViewTap(view: View, x: Float, y: Float)
}
