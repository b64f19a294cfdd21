package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.PowerManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The proximity wake lock of the in-meeting screen: while the screen is resumed and the ear mode
 * asks to keep awake, the lock is held, so the display turns off when the phone is at the ear.
 */
@WemeetModule(name = "app")
class WakeLockController(powerManager: PowerManager) {
    private val wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "wemeet:proximity")
    private var keepAwake = false
    private var resumed = false

    fun resume() {
        resumed = true
        update()
    }

    fun suspend() {
        resumed = false
        update()
    }

    fun stop() {
        resumed = false
        keepAwake = false
        update()
    }

    fun setKeepAwake(keepAwake: Boolean) {
        this.keepAwake = keepAwake
        update()
    }

    private fun update() {
        if (resumed && keepAwake) {
            if (!wakeLock.isHeld) wakeLock.acquire()
        } else if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }
}
