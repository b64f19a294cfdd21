/*
 * Singleton that holds the Application and tracks foreground or background state and the current
 * activity through registered activity lifecycle callbacks. registerApplication must be called
 * first, because reading application before then throws on the uninitialized lateinit field. A
 * count of started activities drives appState and posts resumed and paused events on EventBus when
 * it moves between 0 and 1. The current activity is set on create and resume and cleared on pause,
 * stop and destroy. One shared main-looper Handler backs the helpers that run or queue lambdas on
 * the UI thread.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Utility for handling application lifecycle
 */
object AppLifecycleManager {

    private lateinit var mApplication: Application
    /**
     * Number of activities that are started and not yet stopped; 0 means background.
     */
    private var activityCount: Int = 0
    /**
     * A weak reference, so holding the current activity here does not keep it from being
     * collected.
     */
    private var currentActivityRef: WeakReference<Activity?> = WeakReference(null)
    private var appState: AppState = AppState.BACKGROUND
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lifecycleCallbacks = LifecycleCallbacks()

    /**
     * Application instance
     */
    val application: Application
        get() = mApplication

    /**
     * Current Activity
     */
    val currentActivity: Activity?
        get() = currentActivityRef.get()

    /**
     * Register application to library.
     */
    fun registerApplication(application: Application) {
        // Second and later calls are ignored, so the callbacks are registered once and the first
        // Application is kept.
        if (this::mApplication.isInitialized) {
            return
        }
        mApplication = application
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Run [action] on UI thread.
     */
    fun runOnMainThread(action: () -> Unit) {
        // On a background thread the action is queued; on the main thread it runs synchronously
        // before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val run = ActionRunnable(action)
            mainHandler.post(run)
        } else {
            action.invoke()
        }
    }

    /**
     * Dispatch [action] to UI thread post queue, use only when necessary!
     */
    fun postOnMainThread(action: () -> Unit) {
        val run = ActionRunnable(action)
        mainHandler.post(run)
    }

    /**
     * Dispatch [action] to UI thread delayed queue, use only when necessary!
     */
    fun postDelayedOnMainThread(delayMillis: Int, action: () -> Unit) {
        val run = ActionRunnable(action)
        mainHandler.postDelayed(run, delayMillis.toLong())
    }

    /**
     * Send message to UI thread post queue, use only when necessary!
     */
    fun postRunnable(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * Remove runnable from UI thread post queue.
     */
    fun removeRunnable(runnable: Runnable) {
        // Removes only pending posts of this exact Runnable instance; lambdas given to the post
        // methods are wrapped in new ActionRunnable objects, so they cannot be removed here.
        mainHandler.removeCallbacks(runnable)
    }

    private fun clearIfCurrent(activity: Activity) {
        // Clears only if the given activity is still current. Example: A pauses, B resumes, then A
        // stops; the stop of A leaves B in place.
        if (currentActivityRef.get() == activity) {
            currentActivityRef.clear()
        }
    }

    private class LifecycleCallbacks : ActivityLifecycleAdapter() {

        override fun onActivityStarted(activity: Activity) {
            // Example: the first activity starts with a count of 0, which posts the resumed event,
            // sets FOREGROUND and raises the count to 1; a second start only raises it to 2.
            if (activityCount == 0) {
                EventBus.getDefault().post(ApplicationResumedEvent(activity))
                appState = AppState.FOREGROUND
            }
            activityCount++
        }

        override fun onActivityStopped(activity: Activity) {
            // When B starts before A stops, the count goes 1 to 2 to 1, so no paused event is
            // posted; only the last stop, reaching 0, posts it.
            activityCount--
            if (activityCount == 0) {
                EventBus.getDefault().post(ApplicationPausedEvent(activity))
                appState = AppState.BACKGROUND
            }
            clearIfCurrent(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            clearIfCurrent(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Activities that are already finishing or destroyed at creation are not made current.
            if (!activity.isFinishing && !activity.isDestroyed) {
                currentActivityRef = WeakReference(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            clearIfCurrent(activity)
        }
    }
}
