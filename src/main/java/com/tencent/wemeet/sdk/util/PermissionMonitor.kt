/*
 * Tracks a fixed set of permissions across activity pauses and resumes and tells listeners when
 * one changes. Each pause records the granted state, and the next resume compares against it, so
 * changes made while the activity was paused are reported.
 */
package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.app.Application
import com.tencent.wemeet.ktextensions.isPermissionGranted
import com.tencent.wemeet.sdk.app.ActivityLifecycleAdapter
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 监听权限状态是否发生变化
 */
class PermissionMonitor(private val permissions: Array<out String>) : ActivityLifecycleAdapter() {

    fun register(application: Application, enable: Boolean) {
        if (enable) {
            application.registerActivityLifecycleCallbacks(this)
        } else {
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    private val permissionStates = HashMap<String, Boolean>()
    private val listeners = CopyOnWriteArrayList<PermissionListener>()

    fun addListener(listener: PermissionListener) {
        listeners.add(listener)
    }

    override fun onActivityPaused(activity: Activity) {
        permissions.forEach { permission ->
            val granted = activity.isPermissionGranted(permission)
            permissionStates[permission] = granted
        }
    }

    override fun onActivityResumed(activity: Activity) {
        permissions.forEach { permission ->
            val granted = activity.isPermissionGranted(permission)
            // Before any pause is recorded the stored value is null, which never equals a Boolean,
            // so the first resume reports every permission.
            if (permissionStates[permission] != granted) {
                notifyListeners(permission, granted)
            }
        }
    }

    fun updatePermission(permission: String, granted: Boolean) {
        // This skips the comparison: a monitored permission notifies listeners even if its state
        // has not changed, and the stored state is not updated.
        if (permission !in permissions) return
        notifyListeners(permission, granted)
    }

    private fun notifyListeners(permission: String, granted: Boolean) {
        listeners.forEach { it.onPermissionChanged(permission, granted) }
    }
}
