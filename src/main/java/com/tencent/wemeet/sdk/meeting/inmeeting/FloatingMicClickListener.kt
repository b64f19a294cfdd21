/*
 * A single shared click listener that asks the clicked floating microphone frame to reset.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.FloatingMicFrame

@WemeetModule(name = "app")
object FloatingMicClickListener : View.OnClickListener {
    /**
     * This listener must only be attached to a FloatingMicFrame, because the cast throws
     * ClassCastException for any other view.
     */
    override fun onClick(v: View?) = (v as FloatingMicFrame).requestReset()
}
