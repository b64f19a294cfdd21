/*
 * Drives an activity's requested orientation from three inputs: an explicit toggle, the device's
 * tilt angle from an OrientationEventListener, and the system auto-rotate setting watched through
 * a ContentObserver. start builds the listener and registers the observer. The observer enables
 * the tilt listener only while auto-rotate is on, and reapplies the stored preference when
 * auto-rotate is turned off. After toggleOrientation, the listener holds the new request until the
 * device has physically turned to match it, then follows the tilt with a four-reading
 * confirmation. Tilt and setting handlers share the foreground and enabled flags, which silence
 * them in the background or when disabled.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Build
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * rate is the sensor delay handed to OrientationEventListener; with a null activity every
 * orientation request is skipped.
 */
@WemeetModule(name = "app")
class OrientationController(private val activity: Activity?, private val rate: Int) {

    /**
     * 自动旋转配置观察者
     */
    private lateinit var autoRotateConfigObserver: AutoRotateConfigObserver

    /**
     * 方向变化监听
     */
    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * 切换横/竖屏进行中
     */
    private var toggling = false

    /**
     * Starts false, so tilt angles are ignored until onForegroundChanged(true) is first called;
     * tryForcePortrait also reads it to decide whether to defer.
     */
    private var foreground = false

    /**
     * Gates the tilt listener and the auto-rotate handler only; toggleOrientation and
     * tryForcePortrait still change the orientation when it is false.
     */
    var enabled = true

    /**
     * Activity 方向变化监听(横/竖屏方向监听)
     */
    fun start() {
        // The listener is created here but not enabled; only toggleOrientation or the observer
        // switch it on, and only when auto-rotate is on.
        createOrientationListener()
        registerAutoRotateObserver()
    }

    /**
     * Both fields are lateinit, so stop, like toggleOrientation, throws if start has not run
     * first.
     */
    fun stop() {
        autoRotateConfigObserver.unregister()
        orientationEventListener.disable()
    }

    /**
     * 适配应用在后台时自动切换横竖屏功能 (android 10 以上，app在后台的情况下不能主动切换横竖屏)
     */
    private var forcedPortrait = false

    fun onForegroundChanged(foreground: Boolean) {
        // A portrait request deferred by tryForcePortrait is applied when the activity comes back
        // to the foreground. It is then cleared, so it runs once.
        if (foreground && !this.foreground && forcedPortrait) {
            forcedPortrait = false
            WeMeetLog.i("Log", "activity back to foreground and force orientation to portrait.")
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Saved after the check, so the test above compares against the previous state and fires
        // only on a background-to-foreground transition.
        this.foreground = foreground
    }

    /**
     * 期望方向：0 未设置，1 竖屏，2 横屏
     */
    private var orientationPreference = 0

    /**
     * 1 stands for portrait and 2 for landscape; toggleOrientation flips away from this value,
     * while the auto-rotate handler restores it.
     */
    fun setOrientationPreference(landscape: Boolean) {
        orientationPreference =
            if (landscape) 2
            else 1
    }

    /**
     * Returns true only when portrait was requested right now. It returns false with no change
     * when auto-rotate is on or portrait is already requested, and false with a deferred request
     * on Android 10 and above in the background.
     */
    fun tryForcePortrait(): Boolean {
        return when {
            isSystemAutoRotateOn() -> false
            activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> false
            // Android 10 以上，应用在后台时推迟到回到前台后再强制竖屏
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !foreground -> {
                WeMeetLog.i(
                    "Log",
                    "need force orientation to portrait after activity back foreground."
                )
                forcedPortrait = true
                false
            }
            else -> {
                WeMeetLog.i("Log", "force orientation to portrait.")
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                true
            }
        }
    }

    /**
     * Requests the opposite of the stored preference: preference 1 gives landscape, while 0 or 2
     * gives portrait. Setting toggling and resetting pendingOrientation makes the listener take
     * its next angle as the starting angle.
     */
    fun toggleOrientation() {
        if (isSystemAutoRotateOn()) {
            orientationEventListener.enable() //监听切换完成信号
        }
        toggling = true
        pendingOrientation = OrientationEventListener.ORIENTATION_UNKNOWN
        val toLandscape = orientationPreference == 1
        if (toLandscape) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Reads requestedOrientation back after the assignment, so the log shows what the activity
        // reports, or null without an activity.
        WeMeetLog.i(
            "Log",
            "toggle orientation to ${
                if (toLandscape) "landscape" else "portrait"
            }, and current orientation is ${activity?.requestedOrientation}."
        )
    }

    /**
     * First angle seen after a toggle; ORIENTATION_UNKNOWN means none has been seen yet.
     */
    private var pendingOrientation = OrientationEventListener.ORIENTATION_UNKNOWN

    private fun createOrientationListener() {
        orientationEventListener = object : OrientationEventListener(activity, rate) {
            override fun onOrientationChanged(orientation: Int) {
                // Angles are ignored while in the background or while the controller is disabled.
                if (!foreground || !enabled) return
                // Toggle mode holds the new request until the angle has moved far enough from the
                // starting angle. Example with a landscape target: for a start at 10 degrees, a
                // reading of 60 returns early and a reading of 80 completes the toggle.
                if (toggling) {
                    if (pendingOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        //接收的第一个状态作为预设值
                        pendingOrientation = orientation
                    }

                    //当前请求的方向
                    val configOrientation = activity?.requestedOrientation
                    // Any other requested orientation, or a starting angle outside the listed
                    // bands (45 to 134 or 225 to 314 for landscape, 135 to 224 for portrait),
                    // skips the wait, so the first reading ends the toggle.
                    when (configOrientation) {
                        //目标为横屏
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                            //初始角度<45或>=315，当前角度<75或>=285时尚未完成切换
                            if ((pendingOrientation < 45 || pendingOrientation >= 315) &&
                                (orientation < 75 || orientation >= 285)
                            ) {
                                return
                            }
                            //初始角度在135~225，当前角度在105~255时尚未完成切换
                            if (pendingOrientation in 135..224 &&
                                orientation in 105..254
                            ) {
                                return
                            }
                        }
                        //目标为竖屏
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                            //初始角度>=225，当前角度在120~330时尚未完成切换
                            if (pendingOrientation >= 225 && orientation in 120..329) {
                                return
                            }
                            //初始角度<135，当前角度在30~240时尚未完成切换
                            if (pendingOrientation < 135 && orientation in 30..239) {
                                return
                            }
                        }
                    }
                    // 仅非 release 构建输出
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "orientation to sensor: $orientation")
                    }

                    //完成方向切换且稳定后，开启sensor角度监听
                    toggling = false
                    // With no candidate, follow mode treats every reading as a change until one
                    // passes the count and becomes the new candidate.
                    candidateRotation = -1
                } else {
                    //根据传感器角度跟随旋转
                    val rotation = mapOrientationToRotation(orientation)
                    // A reading that differs from the candidate increments rotationCount, and a
                    // matching reading resets it. The fourth differing reading in a row is
                    // applied, whatever rotation it maps to. Example: with candidate 0, readings
                    // mapping to 1, 1, 1, 1 request landscape on the fourth.
                    if (candidateRotation != rotation || candidateRotation == -1) {
                        rotationCount++

                        //连续多次确认状态稳定后才转向
                        if (rotationCount <= 3) {
                            return
                        }
                        rotationCount = 0
                        candidateRotation = rotation
                    } else {
                        rotationCount = 0
                        return
                    }
                    // 仅非 release 构建输出
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "orientation to rotation: $rotation")
                    }
                    when (rotation) {
                        0 -> activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        1 -> activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        2 -> activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        3 -> activity?.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                }
            }
        }
    }

    private var rotationCount = 0
    private var candidateRotation = -1

    /**
     * 把当前角度 Orientation 映射为 Rotation，
     * 当前方向附近的角度优先保持当前方向
     */
    fun mapOrientationToRotation(orientation: Int): Int {
        // The default sectors are 90 degrees wide: 315 to 44 gives ROTATION_0, 225 to 314
        // ROTATION_90, 135 to 224 ROTATION_180, and 45 to 134 ROTATION_270. The currently
        // requested orientation widens its own sector by 20 degrees on each side, so wobbles near
        // a border do not flip it. Example: at 60 degrees a portrait request still yields
        // ROTATION_0, otherwise the result is ROTATION_270.
        when (activity?.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                when {
                    orientation >= 295 || orientation < 65 -> return Surface.ROTATION_0//正常
                }
            }
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                when (orientation) {
                    in 205..334 -> return Surface.ROTATION_90
                }
            }
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> {
                when (orientation) {
                    in 115..244 -> return Surface.ROTATION_180
                }
            }
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                when (orientation) {
                    in 25..154 -> return Surface.ROTATION_270
                }
            }
        }
        // Also reached with no activity, or when the request is some other orientation.
        return when {
            orientation < 45 || orientation >= 315 -> Surface.ROTATION_0
            orientation >= 225 -> Surface.ROTATION_90
            orientation >= 135 -> Surface.ROTATION_180
            else -> Surface.ROTATION_270
        }
    }

    private fun registerAutoRotateObserver() {
        autoRotateConfigObserver = AutoRotateConfigObserver(
            activity,
            object : AutoRotateListener {
                override fun onAutoRotateChanged(autoRotate: Boolean) {
                    if (!enabled) {
                        WeMeetLog.i("Log", "auto rotate observer disabled.")
                        return
                    }
                    // The handler rereads the setting instead of using its argument, which carries
                    // ContentObserver's selfChange flag.
                    val isAutoRotate = isSystemAutoRotateOn()
                    WeMeetLog.i("Log", "auto rotate config changed: $isAutoRotate")
                    if (isAutoRotate) {
                        orientationEventListener.enable()
                    } else {
                        orientationEventListener.disable()
                        // Preference 0 leaves the current orientation untouched when auto-rotate
                        // goes off.
                        if (orientationPreference != 0) {
                            activity?.requestedOrientation =
                                if (orientationPreference == 1)
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            WeMeetLog.i(
                                "Log",
                                "orientation config change and orientation to ${
                                    if (orientationPreference == 1) "portrait" else "landscape"
                                }."
                            )
                        }
                    }
                }
            }
        )
        autoRotateConfigObserver.register()
    }

    @WemeetModule(name = "app")
    private inner class AutoRotateConfigObserver(context: Context?, private val listener: AutoRotateListener) :
        ContentObserver(null) {
        /**
         * Null when no activity was given; register and unregister then do nothing.
         */
        private val resolver = context?.contentResolver
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            listener.onAutoRotateChanged(selfChange)
        }

        fun register() {
            resolver?.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false,
                this
            )
        }

        fun unregister() {
            resolver?.unregisterContentObserver(this)
        }
    }

    /**
     * 监听系统横竖屏开关启停
     */
    @WemeetModule(name = "app")
    interface AutoRotateListener {
        fun onAutoRotateChanged(autoRotate: Boolean)
    }

    /**
     * 系统是否开启重力感应自动旋转
     */
    private fun isSystemAutoRotateOn(): Boolean {
        // Any failure, including a missing setting or no activity, is logged and reported as
        // auto-rotate off; only a value of 1 counts as on.
        return try {
            Settings.System.getInt(activity?.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                .let { it == 1 }
        } catch (e: Throwable) {
            WeMeetLog.fault("Log", "cannot get accelerometer_rotation prop, because: ${e.message}")
            false
        }
    }

    @WemeetModule(name = "app")
    companion object

}
