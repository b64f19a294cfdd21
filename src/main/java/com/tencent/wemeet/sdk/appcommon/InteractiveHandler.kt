package com.tencent.wemeet.sdk.appcommon

import android.app.Dialog

/**
 * Answers a UI request of the core: the dialog built for request [callback] closes and the user's
 * choice goes back to the core.
 */
class InteractiveHandler(private val callback: Long) {

    @JvmOverloads
    fun interactive(dialog: Dialog?, code: Int, data: Variant.Map? = null) {
        dialog?.dismiss()
        nativeInteractive(callback, code, data?.variant ?: Variant.NULLPTR)
    }

    private external fun nativeInteractive(callback: Long, code: Int, data: Variant)
}
