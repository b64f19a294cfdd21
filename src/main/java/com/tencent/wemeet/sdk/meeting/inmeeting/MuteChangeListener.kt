/*
 * Callback receiving the new mute flag whenever mute status changes.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface MuteChangeListener {
    fun onMuteChanged(isMute: Boolean)
}
