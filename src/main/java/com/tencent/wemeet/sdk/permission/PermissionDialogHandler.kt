/*
 * Adapts a fixed set of dialog strings and an optional BaseActivity.PermissionCallback to the
 * PermissionHandler contract for a single permission. getText serves the strings by slot, and the
 * grant, deny and dismiss callbacks forward to the listener. With no listener, each callback does
 * nothing.
 */
package com.tencent.wemeet.sdk.permission

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class PermissionDialogHandler(
    private val title: String,
    private val content: String,
    private val rationale: String,
    private val positiveText: String,
    private val negativeText: String,
    private val permission: String,
    private val listener: BaseActivity.PermissionCallback? = null
) :
    PermissionHandler {

    override fun getPermission() = permission

    /**
     * The slots are 0 title, 1 positive button, 2 negative button, 3 content and 4 rationale,
     * which is the same order PermissionRationaleHandler uses; any other index gives null.
     */
    override fun getText(index: Int): String? {
        return when (index) {
            0 -> title
            1 -> positiveText
            2 -> negativeText
            3 -> content
            4 -> rationale
            else -> null
        }
    }

    override fun onGranted(permission: String) {
        listener?.onPermissionGranted(permission)
    }

    override fun onDenied(permission: String, isCancelled: Boolean) {
        listener?.onPermissionDenied(permission, isCancelled)
    }

    override fun dismiss() {
        listener?.onAllPermissionsGranted()
    }
}
