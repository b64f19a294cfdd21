package com.tencent.wemeet.sdk.permission

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * requestPermissions starts a system request; its result must be passed to
 * PermissionRequester.onRequestPermissionsResult to finish the queued handler.
 */
@WemeetModule(name = "app")
interface PermissionController {

    /**
     * 请求权限
     */
    fun requestPermissions(permission: Array<String>)

    fun isPermissionGranted(name: String): Boolean

    fun shouldShowRationale(permission: String): Boolean

    /**
     * 显示权限处理提示
     */
    fun showPermissionHandler(handler: PermissionHandler)

    /**
     * 显示权限提示弹窗
     */
    fun showRationale(handler: PermissionHandler, onPositive: () -> Unit)
}
