/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so subclasses such as
 * AppLifecycleManager's and ProcessLifecycle's callbacks override only the events they need.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Simple implementation of [Application.ActivityLifecycleCallbacks].
 */
open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    /**
     * outState is declared nullable, which Kotlin allows when overriding this platform Java
     * method.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
