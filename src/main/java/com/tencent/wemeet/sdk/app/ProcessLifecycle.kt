/*
 * Process-wide LifecycleOwner that counts started and resumed activities and feeds ON_CREATE,
 * ON_START, ON_RESUME, ON_PAUSE and ON_STOP into a LifecycleRegistry. initialize must run before
 * activity events arrive, since it creates the Handler and registers the callbacks; later calls do
 * nothing. On Android Q and newer, counting happens in per-activity post-start and post-resume
 * callbacks, and on older versions in the ordinary ones. Pause and stop are delayed 700 ms after
 * the last activity pauses, so a quick switch between activities yields no pause/stop pair.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tencent.wemeet.sdk.util.LogBridge

object ProcessLifecycle : LifecycleOwner {

    private var startedCount = 0
    private var resumedCount = 0

    private lateinit var mHandler: Handler

    /**
     * These flags start true, so the first started and resumed activity triggers ON_START and
     * ON_RESUME.
     */
    private var pendingResume = true
    private var pendingStop = true

    private val lifecycleRegistry = LifecycleRegistry(this)

    private var registered = false

    /**
     * Runs 700 ms after the resumed count reaches 0, unless a new resume removes it first.
     */
    private val delayedStopRunnable = Runnable {
        dispatchPause()
        dispatchStop()
    }

    private class ActivityCallbacks : ActivityLifecycleAdapter() {

        @RequiresApi(Build.VERSION_CODES.Q)
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogBridge.info("onActivityPreCreated: activity = $activity")
            // A new callback object is registered on each created activity, so its post callbacks
            // fire only for that activity.
            activity.registerActivityLifecycleCallbacks(PostActivityCallbacks())
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

        override fun onActivityPaused(activity: Activity) {
            uncountResume()
        }

        /**
         * Stop counting happens here on every Android version; only start and resume counting is
         * version dependent.
         */
        override fun onActivityStopped(activity: Activity) {
            uncountStart()
        }

        override fun onActivityStarted(activity: Activity) {
            // Below Q there are no post callbacks, so counting is done in the ordinary callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                countStart()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                countResume()
            }
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        private class PostActivityCallbacks : ActivityLifecycleAdapter() {

            override fun onActivityPostStarted(activity: Activity) {
                LogBridge.info("onActivityPostStarted: activity = $activity")
                countStart()
            }

            override fun onActivityPostResumed(activity: Activity) {
                LogBridge.info("onActivityPostResumed: activity = $activity")
                countResume()
            }
        }
    }

    @Synchronized
    fun initialize(context: Context) {
        if (!registered) {
            registerCallbacks(context)
            registered = true
        }
    }

    private fun countStart() {
        startedCount++
        if (startedCount == 1 && pendingStop) {
            lifecycleRegistry.handleLifecycleEvent(Event.ON_START)
            pendingStop = false
        }
    }

    private fun countResume() {
        resumedCount++
        if (resumedCount == 1) {
            if (pendingResume) {
                lifecycleRegistry.handleLifecycleEvent(Event.ON_RESUME)
                pendingResume = false
            } else {
                mHandler.removeCallbacks(delayedStopRunnable)
            }
        }
    }

    private fun uncountResume() {
        resumedCount--
        if (resumedCount == 0) {
            mHandler.postDelayed(delayedStopRunnable, 700)
        }
    }

    private fun uncountStart() {
        // dispatchStop sends nothing here until the delayed pause has set pendingResume; if the
        // last stop comes first, the delayed runnable sends ON_STOP instead.
        startedCount--
        dispatchStop()
    }

    private fun dispatchPause() {
        if (resumedCount == 0) {
            pendingResume = true
            lifecycleRegistry.handleLifecycleEvent(Event.ON_PAUSE)
        }
    }

    private fun dispatchStop() {
        // ON_STOP needs both no started activity and an ON_PAUSE already dispatched, which sets
        // pendingResume.
        if (startedCount == 0 && pendingResume) {
            lifecycleRegistry.handleLifecycleEvent(Event.ON_STOP)
            pendingStop = true
        }
    }

    private fun registerCallbacks(context: Context) {
        // The no-argument Handler uses the calling thread's Looper and throws if that thread has
        // none.
        mHandler = Handler()
        lifecycleRegistry.handleLifecycleEvent(Event.ON_CREATE)

        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
