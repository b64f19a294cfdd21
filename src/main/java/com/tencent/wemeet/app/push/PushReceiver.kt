package com.tencent.wemeet.app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.android.tpush.XGPush
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.wemeet.app.push.handler.MessageDisplayTypeHandler
import com.tencent.wemeet.app.push.handler.MessageRemoveFlagHandler

/**
 * Registered in the manifest: the push service hands it each notification it has shown. The app shows
 * it by its display type first, so that its remove flag then finds it shown.
 */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val message = intent.getSerializableExtra(XGPush.EXTRA_SHOWED_RESULT) as XGPushShowedResult
        val pushParams = PushParams(message)
        MessageDisplayTypeHandler.displayIfResumed(context, pushParams, message)
        MessageRemoveFlagHandler.trackRemovableNotification(pushParams, message)
    }
}
