/*
 * Builds a PermissionHandler from a Variant.Map of strings and turns dialog button presses into
 * view model actions. The permission and every dialog text are read from fixed keys at
 * construction, and getText serves them in the same slot order as PermissionDialogHandler. Grant
 * and deny callbacks are empty, so the view model learns the outcome only through the action ids
 * sent by onAction. The class is open, so a subclass can override these callbacks.
 */
package com.tencent.wemeet.sdk.permission

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

@WemeetModule(name = "app")
open class PermissionRationaleHandler(
    private val view: MVVMView<*>,
    params: Variant.Map,
    private val positiveAction: Int? = null,
    private val negativeAction: Int? = null,
) : PermissionHandler {

    private val guideText = params.getString("guide_text")
    private val guideTitle = params.getString("guide_title")
    private val rationaleText = params.getString("rationale_text")
    private val confirmButtonText = params.getString("confirm_button_text")
    private val cancelButtonText = params.getString("cancel_button_text")
    /**
     * PermissionRequester uses this value to detect duplicates and to look up the permission
     * group.
     */
    private val permission = params.getString("permission")

    override fun getPermission() = permission

    override fun getText(index: Int): String? {
        return when (index) {
            0 -> guideTitle
            1 -> confirmButtonText
            2 -> cancelButtonText
            3 -> guideText
            4 -> rationaleText
            else -> null
        }
    }

    /**
     * Action 1 (the positive button, as in getText) sends positiveAction to the view model and 2
     * (the negative button) sends negativeAction; a null action id or any other action does nothing.
     */
    override fun onAction(action: Int) {
        // The view model is looked up again on every action instead of being held by the handler.
        val viewModel = view.getViewModel()
        when (action) {
            1 -> positiveAction?.let(viewModel::handle)
            2 -> negativeAction?.let(viewModel::handle)
            else -> {}
        }
    }

    override fun onGranted(permission: String) {}

    override fun onDenied(permission: String, isCancelled: Boolean) {}
}
