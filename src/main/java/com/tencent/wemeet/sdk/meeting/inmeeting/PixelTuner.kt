package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Resources
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** Reads a dimension resource as a pixel offset (the in-meeting view lays out its rows with it). */
@WemeetModule(name = "app")
interface PixelTuner {
    fun getDimenPixelOffset(resources: Resources, id: Int): Int
}
