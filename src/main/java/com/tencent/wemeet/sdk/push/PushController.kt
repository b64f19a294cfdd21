package com.tencent.wemeet.sdk.push

import android.content.Context
import com.tencent.android.tpush.XGPush
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Starts and stops the push service that brings the servers' notifications, with the signed-in
 * account bound to it, and clears the launcher badge it sets.
 */
@WemeetModule(name = "app")
object PushController {
    private const val TAG = "Log"

    private val callback = object : XGPush.Callback {
        override fun onSuccess(token: String) = WeMeetLog.i(TAG, "push registered")
        override fun onFail(code: Int, message: String) = WeMeetLog.w(TAG, "push not started: $code, $message")
    }

    fun startPush(context: Context) = XGPush.register(context.applicationContext, null, callback)

    fun startPush(context: Context, account: String) = XGPush.register(context.applicationContext, account, callback)

    fun stopPush(context: Context) = XGPush.unregister(context.applicationContext)

    fun clearPushBadge(context: Context) = XGPush.clearBadge(context.applicationContext)
}
