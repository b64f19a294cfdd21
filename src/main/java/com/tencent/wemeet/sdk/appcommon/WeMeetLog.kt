package com.tencent.wemeet.sdk.appcommon

import android.util.Log

/**
 * The app's log.
 */
object WeMeetLog {
    /** The main process's log service, set in the app's other processes (BaseRemoteActivity). */
    var mRemoteLogService: com.tencent.wemeet.sdk.appcommon.remote.ServiceClient? = null

    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
    fun e(tag: String, msg: String, tr: Throwable?) { Log.e(tag, msg, tr) }

    /** A fault: a state the code should never reach. */
    fun fault(tag: String, msg: String) { Log.wtf(tag, msg) }

    fun logDebug(msg: String) = d(TAG, msg)
    fun logInfo(msg: String) = i(TAG, msg)
    fun logError(msg: String?, tr: Throwable?) = e(TAG, msg.orEmpty(), tr)

    private const val TAG = "WeMeet"
}

fun logWarning(e: Throwable) = WeMeetLog.w("WeMeet", Log.getStackTraceString(e))

fun logFault(message: () -> String) = WeMeetLog.fault("WeMeet", message())
