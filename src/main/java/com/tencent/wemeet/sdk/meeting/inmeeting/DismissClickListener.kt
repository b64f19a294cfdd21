/*
 * Handles the dismiss button of the in-meeting input dialog: a click closes the dialog and
 * finishes the activity hosting the meeting view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

@WemeetModule(name = "app")
class DismissClickListener(
    private val dialog: InMeetingInputParamsDialog,
    private val meetingView: InMeetingView,
    private val map: Variant.Map,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This is the same two-step exit that BackKeyListener performs for the Back key.
        dialog.dismiss()
        meetingView.getActivity().finish()
    }
}
