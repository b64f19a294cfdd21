/*
 * Serves as the button callback of the password dialog. It reads the password typed into the
 * JoinPwdInputDialog and sends it as a string Variant to the meeting view's view model under code
 * 23.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.DialogInterface
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog

@WemeetModule(name = "app")
class PasswordInputHandler(
    private val dialog: JoinPwdInputDialog,
    private val meetingView: InMeetingView,
    private val map: Variant.Map
) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(p1: DialogInterface, p2: Int) {
        submitPassword(p1, p2)
    }

    private fun submitPassword(dialog: DialogInterface, id: Int) {
        meetingView.getViewModel().handle(
            23,
            Variant.ofString(
                this@PasswordInputHandler.dialog.password
            )
        )
    }
}
