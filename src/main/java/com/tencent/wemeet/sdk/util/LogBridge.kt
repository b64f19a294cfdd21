/*
 * Forwards log calls to one optional Logger; until setLogger is called, or after it is given null,
 * every call is silently dropped.
 */
package com.tencent.wemeet.sdk.util

object LogBridge {

    private var logger: Logger? = null

    fun setLogger(logger: Logger?) {
        this.logger = logger
    }

    fun debug(msg: String) {
        logger?.logDebug(msg)
    }

    fun info(msg: String) {
        logger?.logInfo(msg)
    }

    fun warning(msg: String) {
        logger?.logWarning(msg)
    }

    fun error(msg: String, tr: Throwable) {
        logger?.logError(msg, tr)
    }
}
