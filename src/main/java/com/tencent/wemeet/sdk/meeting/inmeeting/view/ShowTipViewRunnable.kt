/*
 * When run, shows the toolbar's current tip popup at the anchor view, and does nothing if tipPopup
 * is null at that moment.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class ShowTipViewRunnable(
    private val anchor: View,
    private val toolbarView: InMeetingToolbarView
) : Runnable {
    override fun run() {
        toolbarView.tipPopup?.show(anchor)
    }

}
