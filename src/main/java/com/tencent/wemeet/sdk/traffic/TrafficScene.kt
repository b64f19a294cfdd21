package com.tencent.wemeet.sdk.traffic

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Names the traffic-monitor scenes of a meeting's modes: mode 0 is the plain "meeting" scene the
 * in-meeting screen starts with, every other mode its own scene.
 */
@WemeetModule(name = "app")
object TrafficScene {
    fun nameOf(mode: Int): String = if (mode == 0) "meeting" else "meeting_$mode"
}
