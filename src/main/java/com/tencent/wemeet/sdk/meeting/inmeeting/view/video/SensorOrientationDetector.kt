/*
 * Turns accelerometer readings into a coarse screen rotation (0, 90, 180 or 270) and a
 * portrait-lock notice, and reports both through a service fetched from the module runtime. The
 * constructor looks up the sensors and subscribes to the service. Service events carrying an
 * enable flag register or unregister this sensor listener. Each accelerometer event leads to
 * updateRotation, which throttles, classifies the tilt and sends a call only on a change.
 * unsubscribe tears this down.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.provider.Settings
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.modules.current
import kotlin.math.abs

@WemeetModule(name = "app")
class SensorOrientationDetector(private val context: BaseActivity) :
    SensorEventListener {
    /**
     * Last rotation reported; it starts at -1 so the first decisive reading is always sent.
     */
    private var rotation: Int = -1
    private var service: Service? = null

    private var sensorsEnabled: Boolean = false

    private var sensorManager: SensorManager? = null
    private var magnetometer: Sensor? = null//磁力感应器
    private var accelerometer: Sensor? = null//加速度感应器

    private var accelerometerValues = FloatArray(3)
    private var magnetometerValues = FloatArray(3)
    private var rotationMatrix = FloatArray(9)

    private var throttleCounter = 0 //节流计数器
    private var portraitLockCounter = 0 //竖向锁定次数计数器

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        subscribeToService()
    }

    private fun subscribeToService() {
        // Only with both sensors present is anything subscribed; otherwise service stays null and
        // every service call in this class is skipped.
        if (sensorManager != null && magnetometer != null && accelerometer != null) {
            this.service = ModuleRuntime.current.getService(8)
            service?.subscribe(
                0,
                object : Service.OnEventCallback {
                    override fun onEvent(params: Variant.Map) {
                        val enable = params.get("enable").asBoolean()
                        // Acts only when the flag changes, so a repeated enable does not register
                        // the listener twice.
                        if (sensorsEnabled != enable) {
                            if (enable) {
                                sensorManager?.registerListener(
                                    this@SensorOrientationDetector,
                                    magnetometer,
                                    SensorManager.SENSOR_DELAY_NORMAL //响应触发时机
                                )
                                sensorManager?.registerListener(
                                    this@SensorOrientationDetector,
                                    accelerometer,
                                    SensorManager.SENSOR_DELAY_NORMAL
                                )
                            } else {
                                // Removes this listener from both sensors at once.
                                sensorManager?.unregisterListener(this@SensorOrientationDetector)
                            }
                            sensorsEnabled = enable
                        }
                    }
                }
            )
            return
        }
        // 仅非 release 构建输出
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "get system sensor fail")
        }
    }

    /**
     * Stops service events and releases both sensors; sensorsEnabled is cleared to match.
     */
    fun unsubscribe() {
        service?.unsubscribeAll()
        sensorManager?.unregisterListener(this)
        sensorsEnabled = false
    }

    override fun onSensorChanged(event: SensorEvent?) {
        when (event?.sensor?.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> {
                magnetometerValues = event.values
            }
            Sensor.TYPE_ACCELEROMETER -> {
                accelerometerValues = event.values
                updateRotation()
            }
        }
    }

    private fun updateRotation() {
        // Processes one accelerometer event in eleven: ten calls only count up, and the eleventh
        // runs and resets the counter.
        if (throttleCounter < 10) {
            throttleCounter++
            return
        }
        throttleCounter = 0

        SensorManager.getRotationMatrix(
            rotationMatrix,
            null,
            accelerometerValues,
            magnetometerValues
        )
        // Scales the gravity components by 0.1, so an upright device reading about 9.8 on y gives
        // y near 0.98 and x near 0.
        val x = accelerometerValues[0] * 0.1
        val y = accelerometerValues[1] * 0.1
        var tmp = rotation
        // Positive when the device is more upright than sideways. Example: y 0.98 and x 0.05 give
        // 0.93, so rotation 0; x 0.98 and y 0.05 give -0.93, so rotation 90. Values between -0.15
        // and 0.15, as when lying flat, keep the previous rotation.
        val midState = abs(y) - abs(x)

        // x、y 分量差值超过阈值 0.15 时才更新方向
        when {
            midState >= 0.15 -> when {
                y < 0 -> tmp = 180 //反向竖屏
                else -> tmp = 0 //竖屏
            }
            midState <= -1 * 0.15 -> when {
                x < 0 -> tmp = 270 //反向横屏
                else -> tmp = 90 //横屏
            }
        }
        // A lock candidate needs a clearly sideways tilt, beyond -0.4.
        var portraitLock = midState < -0.4
        val requestedOrientation = context.requestedOrientation
        // 系统开启自动旋转或当前为横屏时不锁定竖屏
        if (Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) == 1 || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        ) {
            portraitLock = false
        }
        // 连续多次满足条件后才通知竖屏锁定，且只通知一次
        if (portraitLock) {
            // Three qualifying readings raise the counter to 3. The fourth sends PortraitLock and
            // moves it to 4, after which nothing more is sent until a non-qualifying reading
            // resets it. With throttling, that takes at least 44 accelerometer events.
            when {
                portraitLockCounter < 3 -> portraitLockCounter++
                portraitLockCounter == 3 -> {
                    val params = Variant.CREATOR.ofMap()
                    params.set("PortraitLock", portraitLock)
                    service?.call(0, params)
                    portraitLockCounter++
                }
            }
        } else {
            portraitLockCounter = 0
        }
        // Sent only when the classified rotation changes.
        if (rotation != tmp) {
            val params = Variant.CREATOR.ofMap()
            params.set("rotation", tmp)
            // 仅非 release 构建输出
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "rotation:$tmp")
            }
            rotation = tmp
            service?.call(0, params)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

}
