/*
 * Callback that receives a permission's new granted state, as reported by PermissionMonitor.
 */
package com.tencent.wemeet.sdk.util

interface PermissionListener {
    fun onPermissionChanged(permission: String, granted: Boolean)
}
