/*
 * Declares two no-argument callbacks, onConfirm and onCancel, for confirm and cancel actions.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.dialog

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface PopupActionListener {
    fun onConfirm()
    fun onCancel()
}
