/*
 * Context extensions that first resolve the context to its Activity before doing UI work. One runs
 * a block at once if the activity already has a window, or else defers it once through the
 * main-thread queue. The other reports whether the activity is missing, destroyed or finishing.
 */
package com.tencent.wemeet.sdk.app

import android.content.Context
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.util.LogBridge

/**
 * Safe to run UI operation in activity.
 */
fun Context?.postWhenWindowAttached(func: () -> Unit) {
    LogBridge.debug("postOnUiThreadAfterWindowAttached")
    val activity = this?.asActivity()
    if (activity == null) {
        LogBridge.warning("post, context is null, please check.")
        return
    }
    if (activity.window == null) {
        LogBridge.info("window not attached, post to UI thread handler $func.")
        // The block is posted only once, and the window is not checked again before func runs.
        AppLifecycleManager.postOnMainThread {
            LogBridge.info("run UI delayed runnable now $func, window: ${activity.window}")
            func()
        }
    } else {
        LogBridge.debug("window attached, show dialog directly.")
        func()
    }
}

/**
 * 页面状态不可用
 */
fun Context?.isActivityUnavailable(): Boolean {
    val activity = this?.asActivity()
    // A null context, or one that does not resolve to an Activity, counts as unavailable.
    val result = activity == null || activity.isDestroyed || activity.isFinishing
    if (result) {
        LogBridge.warning("activity state error: please check ${this?.asActivity()}")
    }
    return result
}
