/*
 * Remembers notifications whose push asked to be removed once the app returns to the foreground,
 * and cancels them all when the process lifecycle next resumes. The singleton registers itself as
 * a process lifecycle observer when first accessed, so resumes before any tracking call cancel
 * nothing.
 */
package com.tencent.wemeet.app.push.handler

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.wemeet.app.push.PushNotifications
import com.tencent.wemeet.app.push.PushParams
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.app.ProcessLifecycle
import com.tencent.wemeet.sdk.util.BitFlagUtils
import com.tencent.wemeet.sdk.push.NotificationCanceller

object MessageRemoveFlagHandler : LifecycleObserver {

    /**
     * Ids waiting for cancellation; being a set, an id tracked twice is cancelled once.
     */
    private val pendingCancelIds = hashSetOf<Int>()

    init {
        ProcessLifecycle.lifecycle.addObserver(this)
    }

    fun trackRemovableNotification(pushParams: PushParams, message: XGPushShowedResult) {
        val removeFlag = pushParams.removeFlag
        val canceled = PushNotifications.isCanceled(message)
        WeMeetLog.i("Log", "removeFlag = $removeFlag, canceled = $canceled")
        // Messages already cancelled are not tracked, so the next resume does not cancel them
        // again.
        if (canceled) {
            return
        }
        // 移除标志位 1：进程回到前台时取消该通知
        if (BitFlagUtils.hasFlag(removeFlag, 1)) {
            pendingCancelIds.add(message.notifactionId)
        }
    }

    private fun cancelTrackedNotifications(context: Context) {
        // Skips the loop and the log when nothing is pending.
        if (pendingCancelIds.isEmpty()) {
            return
        }
        for (id in pendingCancelIds) {
            NotificationCanceller.cancel(context, id)
        }
        WeMeetLog.i("Log", "cancel notifications ${pendingCancelIds.size}")
        // Cleared after the loop, so ids tracked later wait for the following resume.
        pendingCancelIds.clear()
    }

    /**
     * Runs on every process ON_RESUME and uses the application as the Context for cancelling.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onProcessResume(owner: LifecycleOwner) {
        cancelTrackedNotifications(AppLifecycleManager.application)
    }

}
