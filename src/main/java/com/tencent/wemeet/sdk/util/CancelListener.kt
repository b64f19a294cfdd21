/*
 * Adapts an optional Kotlin callback to DialogInterface.OnCancelListener, and does nothing on
 * cancel when the callback is null.
 */
package com.tencent.wemeet.sdk.util

import android.content.DialogInterface
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class CancelListener(private val callback: (() -> Unit)?)
    : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        callback?.let { it() }
    }
}
