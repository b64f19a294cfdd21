/*
 * Stand-in (stubs/) for the push service the app registers with to receive notifications from its
 * servers. The service can't be had here: it answers every registration as not available, and
 * there is no launcher badge for it to clear. A caller (a test) can hand it a shown notification,
 * which it passes on to the app's receiver as the service does.
 */
package com.tencent.android.tpush

import android.content.Context
import android.content.Intent

object XGPush {
    const val NOT_AVAILABLE = -1

    /** The broadcast that hands the app a shown notification; the app's receiver in its manifest filters it. */
    const val ACTION_NOTIFICATION_SHOWN = "com.tencent.android.tpush.NOTIFICATION_SHOWN"
    const val EXTRA_SHOWED_RESULT = "showed_result"

    interface Callback {
        fun onSuccess(token: String)
        fun onFail(code: Int, message: String)
    }

    /** Registers the device, and [account] when given, for push messages. */
    fun register(context: Context, account: String?, callback: Callback) =
        callback.onFail(NOT_AVAILABLE, "push service not available")

    fun unregister(context: Context) {}

    fun clearBadge(context: Context) {}

    /** Tells the app that [result] was shown: a broadcast to the app's own package. */
    fun notifyShown(context: Context, result: XGPushShowedResult) = context.sendBroadcast(
        Intent(ACTION_NOTIFICATION_SHOWN).setPackage(context.packageName).putExtra(EXTRA_SHOWED_RESULT, result)
    )
}
