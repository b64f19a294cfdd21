/*
 * Callback invoked with no arguments when a panel is dismissed.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface PanelDismissListener {
    fun onDismiss()
}
