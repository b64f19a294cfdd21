/*
 * Runs a block and logs the stack trace of any Throwable instead of letting it propagate to the
 * caller.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify.alert

import android.util.Log
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
fun Notifier.safelyCall(method: () -> Unit) {
    try {
        method()
    } catch (e: Throwable) {
        WeMeetLog.e("Log", Log.getStackTraceString(e))
    }
}
