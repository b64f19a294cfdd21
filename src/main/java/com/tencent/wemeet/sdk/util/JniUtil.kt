/*
 * Handles exceptions left uncaught during a JNI callback: it prints and logs each one, then
 * rethrows it.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class JniUtil {

    @WemeetModule(name = "app")
    companion object {

        const val TAG: String = "JniUtil"

        /**
         * JNI 回调过程中未捕获异常后回调
         */
        @JvmStatic
        private fun onPendingException(e: Throwable) {
            e.printStackTrace()
            WeMeetLog.e("Log", "onPendingException", e)
            // Rethrowing after logging keeps the failure from being silently swallowed.
            throw e
        }
    }

}
