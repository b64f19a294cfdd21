/*
 * Functional interface, so a lambda can report a change between visible and hidden.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
fun interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
