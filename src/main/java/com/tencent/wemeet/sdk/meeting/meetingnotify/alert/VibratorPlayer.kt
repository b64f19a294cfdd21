/*
 * Drives a repeating vibration through the system Vibrator service. start fetches the service and
 * begins a pattern that repeats until cancelled. The vibrating flag makes extra starts or stops do
 * nothing, and release stops the vibration and drops the service reference.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify.alert

import android.content.Context
import android.os.Vibrator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class VibratorPlayer(val context: Context) : Notifier {

    private var vibrator: Vibrator? = null
    private var vibrating = false

    fun start() {
        if (!vibrating) {
            safelyCall {
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // The pattern is 1000 ms off, then 1000 ms on; repeat index 0 loops it from the
                // start until cancel is called.
                vibrator?.vibrate(longArrayOf(1000, 1000), 0)
                vibrating = true
            }
        }
    }

    fun stop() {
        if (vibrating) {
            safelyCall {
                vibrator?.cancel()
                vibrating = false
            }
        }
    }

    fun release() {
        stop()
        vibrator = null
    }
}
