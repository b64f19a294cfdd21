/*
 * Callback with no arguments asking the implementer to refresh.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface RefreshListener {
    fun onRefresh()
}
