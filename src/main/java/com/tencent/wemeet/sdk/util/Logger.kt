package com.tencent.wemeet.sdk.util

/**
 * Receives the messages of [LogBridge].
 */
interface Logger {
    fun logDebug(msg: String)
    fun logInfo(msg: String)
    fun logWarning(msg: String)
    fun logError(msg: String, tr: Throwable)
}
