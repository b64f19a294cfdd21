/*
 * Stand-in (stubs/) for the push service the app registers with to receive notifications from its
 * servers. The service can't be had here: it answers every registration as not available, and
 * there is no launcher badge for it to clear.
 */
package com.tencent.android.tpush

import android.content.Context

object XGPush {
    const val NOT_AVAILABLE = -1

    interface Callback {
        fun onSuccess(token: String)
        fun onFail(code: Int, message: String)
    }

    /** Registers the device, and [account] when given, for push messages. */
    fun register(context: Context, account: String?, callback: Callback) =
        callback.onFail(NOT_AVAILABLE, "push service not available")

    fun unregister(context: Context) {}

    fun clearBadge(context: Context) {}
}
