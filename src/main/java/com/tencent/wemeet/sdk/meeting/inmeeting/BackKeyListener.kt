/*
 * Handles key events on the in-meeting input dialog: a Back key closes the dialog and then
 * finishes the activity hosting the meeting view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.DialogInterface
import android.view.KeyEvent
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

@WemeetModule(name = "app")
class BackKeyListener(
    private val dialog: InMeetingInputParamsDialog,
    private val meetingView: InMeetingView,
    private val map: Variant.Map,
    private val index: Int
) : DialogInterface.OnKeyListener {
    override fun onKey(dialog2: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss()
            meetingView.getActivity().finish()
            // Returning true consumes Back so the dialog's own Back handling does not run; any
            // other key returns false and is left to the dialog.
            return true
        }
        return false
    }
}
