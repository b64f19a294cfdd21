/*
 * Maps device tilt from an OrientationEventListener to portrait, landscape or reverse landscape
 * and reports each change to a registered OrientationListener, subject to the system auto-rotate
 * setting. setActivity must come first, because both the sensor listener and the settings query
 * use that activity. While the system setting and the autoRotate flag are both on, each reported
 * change is also pushed into a three-entry history. consumeFlip reads that history and, once it
 * fires, turns autoRotate off. stopListening disables the sensor but keeps it for reuse.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.app.Activity
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.LinkedList

@WemeetModule(name = "app")
object OrientationManager {

    /**
     * When false, the activity is handed to the sensor so rotation follows the system, and both
     * recording and flip detection do nothing.
     */
    private var autoRotate = false

    fun setAutoRotate(rotate: Boolean) {
        autoRotate = rotate
    }

    fun isAutoRotate(): Boolean = autoRotate

    private var activity: Activity? = null
    private var orientationEventListener: OrientationEventListener? = null

    /**
     * These codes go to setOrientation and into currentOrientation; recordOrientation is only
     * given PORTRAIT or LANDSCAPE, never REVERSE_LANDSCAPE.
     */
    val PORTRAIT = 0
    var LANDSCAPE = 1
    var REVERSE_LANDSCAPE = 2

    /**
     * Starts as PORTRAIT, so a first reading in a portrait band sends no callback.
     */
    private var currentOrientation = 0

    private var listener: OrientationListener? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setListener(listener: OrientationListener?) {
        this.listener = listener
    }

    fun startListening() {
        if (orientationEventListener == null) {
            orientationEventListener =
                object : OrientationEventListener(activity?.applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
                    override fun onOrientationChanged(orientation: Int) {

                        // 自动旋转关闭
                        if (!querySystemAutoRotate()) {
                            activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LOCKED
                            return
                        }

                        // 自动旋转开启，系统跟随
                        if (!isAutoRotate()) {
                            activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        }

                        // 逆向横屏
                        if (orientation in 80..100) {
                            // A repeated reading in the same band returns early, so each band
                            // change is reported only once.
                            if (currentOrientation == REVERSE_LANDSCAPE) {
                                return
                            }
                            // The state updates even when no listener is set, so a listener
                            // registered later hears only the next band change.
                            currentOrientation = REVERSE_LANDSCAPE
                            if (this@OrientationManager.listener != null) {
                                recordOrientation(LANDSCAPE)
                                this@OrientationManager.listener!!.setLandscape(true)
                                this@OrientationManager.listener!!.setOrientation(REVERSE_LANDSCAPE)
                            }
                        }

                        // 竖屏
                        else if (orientation < 10 || orientation > 350 || orientation in 170..190) {
                            if (currentOrientation == PORTRAIT) {
                                return
                            }
                            currentOrientation = PORTRAIT
                            if (this@OrientationManager.listener != null) {
                                recordOrientation(PORTRAIT)
                                this@OrientationManager.listener!!.setLandscape(false)
                                this@OrientationManager.listener!!.setOrientation(PORTRAIT)
                            }
                        }

                        // 横屏
                        else if (orientation in 260..280) {
                            if (currentOrientation == LANDSCAPE) {
                                return
                            }
                            currentOrientation = LANDSCAPE
                            if (this@OrientationManager.listener != null) {
                                recordOrientation(LANDSCAPE)
                                this@OrientationManager.listener!!.setLandscape(true)
                                this@OrientationManager.listener!!.setOrientation(LANDSCAPE)
                            }
                        }
                    }
                }
        }
        // The sensor listener is built once from the application context, but it is
        // re-enabled on every call.
        orientationEventListener!!.enable()
    }

    private fun querySystemAutoRotate(): Boolean {
        // getInt without a default throws Settings.SettingNotFoundException when the setting is
        // absent; any nonzero value counts as enabled.
        return Settings.System.getInt(
            activity?.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION
        ) != 0
    }

    private val orientationChanges = LinkedList<Int>()

    fun recordOrientation(orientation: Int) {
        if (!querySystemAutoRotate()) return
        if (autoRotate) {
            // Caps the history at three entries: once it is full, the oldest is dropped before
            // adding, so [0,1,0] plus 1 becomes [1,0,1].
            if (orientationChanges.size > 2) {
                orientationChanges.removeFirst()
               orientationChanges.add(orientation)
            } else {
                orientationChanges.add(orientation)
            }
        }
    }

    fun consumeFlip(): Boolean {
        if (autoRotate) {
            var sum = 0
            val size = orientationChanges.size
            // Only indices 1 and 2 add to the sum, and the test runs after each index; for
            // example, [1,0,1] gives sum 0 at i=1 and 1 at i=2, so it returns true, while [0,0,0]
            // or a single entry returns false.
            for (i in 0 until size) {

                if (i == 1 || i == 2) {
                    sum += orientationChanges[i]
                }

                if (sum == 1 + 0 || sum == 0 + 1) {
                    // Firing clears the history and turns autoRotate off, so later calls return
                    // false until setAutoRotate(true) is called again.
                    orientationChanges.clear()
                    autoRotate = false
                    return true
                }
            }
        }
        return false
    }

    fun clearOrientationChanges() {
        orientationChanges.clear()
    }

    fun stopListening() {
        // The listener instance is kept, so a later startListening enables this same instance
        // again.
        orientationEventListener?.disable()
    }

    @WemeetModule(name = "app")
    interface OrientationListener {
        fun setLandscape(landscape: Boolean)
        fun setOrientation(orientation: Int)
    }
}
