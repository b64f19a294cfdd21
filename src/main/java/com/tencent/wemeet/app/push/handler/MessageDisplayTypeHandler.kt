/*
 * Decides whether a received push message is shown as a notification, based on the push's display
 * type and on whether the app process is currently in the foreground.
 */
package com.tencent.wemeet.app.push.handler

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.wemeet.app.push.PushNotifications
import com.tencent.wemeet.app.push.PushParams
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.app.ProcessLifecycle

object MessageDisplayTypeHandler : LifecycleObserver {

    /**
     * 展示模式为“仅在前台展示”
     */
    fun displayIfResumed(context: Context, pushParams: PushParams, message: XGPushShowedResult) {
        val currentState = ProcessLifecycle.lifecycle.currentState
        val displayType = pushParams.displayType
        WeMeetLog.i("Log", "currentState = $currentState, displayType = $displayType")
        // Only display type 1 with the process resumed reaches display; any other type, or any
        // non-resumed state, drops the message without showing it.
        if (displayType == 1 && currentState == Lifecycle.State.RESUMED) {
            PushNotifications.display(message, context)
        }
    }
}
