/*
 * Handles the confirm button of the in-meeting input dialog. It disables the button, then asks the
 * meeting view to join using the dialog's nickname and password and the view's own meeting code.
 * The camera, mic and speaker values are the only thing that depends on the path taken.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

@WemeetModule(name = "app")
class ConfirmClickListener(
    private val dialog: InMeetingInputParamsDialog,
    private val fromDialog: Boolean,
    private val cameraOn: Boolean,
    private val micOn: Boolean,
    private val speakerOn: Boolean,
    private val meetingView: InMeetingView,
    private val map: Variant.Map,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The button is disabled before joining, so further taps cannot start another join;
        // nothing here turns it back on.
        dialog.enablePositiveButton(false)
        // When fromDialog is true, the three switches are read from the dialog as it is now.
        // Otherwise the values fixed at construction are used, whatever the dialog shows.
        if (fromDialog) {
            meetingView.joinMeetingWithParams(
                dialog.nickname,
                meetingView.meetingCode,
                dialog.password,
                dialog.cameraSwitch,
                dialog.micSwitch,
                dialog.speakerSwitch,
            )
        } else {
            meetingView.joinMeetingWithParams(
                dialog.nickname,
                meetingView.meetingCode,
                dialog.password,
                cameraOn,
                micOn,
                speakerOn
            )
        }
    }
}
