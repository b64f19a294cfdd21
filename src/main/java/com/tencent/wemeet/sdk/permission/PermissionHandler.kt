/*
 * Describes one request queued in PermissionRequester: its single permission, indexed dialog
 * texts, and callbacks for grant, denial, dismissal and dialog button actions; dismiss and
 * onAction default to doing nothing.
 */
package com.tencent.wemeet.sdk.permission

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface PermissionHandler {

    @WemeetModule(name = "app")
    companion object

    /**
     * 返回单个权限名称
     */
    fun getPermission(): String

    /**
     * 返回文本
     */
    fun getText(index: Int): String?

    /**
     * 权限授予成功
     */
    fun onGranted(permission: String)

    /**
     * 权限被拒绝
     */
    fun onDenied(permission: String, isCancelled: Boolean)

    /**
     * 弹窗取消
     */
    fun dismiss() {}

    /**
     * 弹窗处理
     */
    fun onAction(action: Int) {}
}
