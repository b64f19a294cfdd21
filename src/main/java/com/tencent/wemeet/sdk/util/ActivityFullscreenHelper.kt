package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Switches an activity's window between showing and hiding the system bars.
 */
@WemeetModule(name = "app")
object ActivityFullscreenHelper {
    private const val IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    /** Hides (true) or shows (false) the status bar. */
    fun setFullscreen(activity: Activity, fullscreen: Boolean) {
        if (fullscreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** Hides both system bars until the user swipes them back (true), or gives them back (false). */
    @Suppress("DEPRECATION")
    fun setImmersive(activity: Activity, immersive: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (immersive) {
            decorView.systemUiVisibility or IMMERSIVE_FLAGS
        } else {
            decorView.systemUiVisibility and IMMERSIVE_FLAGS.inv()
        }
    }

    /** Lets the content show through the status bar (true), or keeps it below the bar (false). */
    @Suppress("DEPRECATION")
    fun setTranslucentStatusBar(activity: Activity, translucent: Boolean) {
        if (translucent) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /** Sets the activity up with or without the status bar. */
    fun configure(activity: Activity, fullscreen: Boolean) = setFullscreen(activity, fullscreen)
}
