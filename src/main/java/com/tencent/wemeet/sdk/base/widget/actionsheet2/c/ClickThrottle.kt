/*
 * Accepts a click only when more than 400 ms of elapsedRealtime have passed since the last
 * accepted click.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.c

import android.os.SystemClock
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ClickThrottle {
    companion object {
        private const val DEFAULT_THROTTLE_TIME = 400L
    }

    private var lastClickTime = 0L

    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Rejected clicks leave lastClickTime unchanged, so if clicks come at 1000, 1300 and 1450
        // ms, only 1000 and 1450 pass.
        return if (now - lastClickTime > DEFAULT_THROTTLE_TIME) {
            lastClickTime = now
            true
        } else {
            false
        }
    }
}
