/*
 * Receives in-meeting text changes; enabled-state changes default to a no-op, so overriding them
 * is optional.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface InMeetingCallback {
    fun onTextChanged(text: String)
    fun onEnabledChanged(enabled: Boolean) {}
}
