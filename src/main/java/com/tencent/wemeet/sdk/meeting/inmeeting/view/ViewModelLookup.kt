/*
 * Returns the toolbar's view model for the hangup dialog listeners, or logs a fault and returns
 * null when the view model is no longer attached.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached

@WemeetModule(name = "app")
internal class ViewModelLookup(private val toolbarView: InMeetingToolbarView, private val map: Variant.Map) :
    () -> StatefulViewModel? {
    override fun invoke(): StatefulViewModel? {
        // Checking first avoids calling getViewModel on a detached view, and callers use ?. so a
        // null result skips their handle calls.
        if (!toolbarView.isViewModelAttached()) {
            WeMeetLog.fault("Log", "vm is destroyed while showing hangup dialog")
            return null
        }
        return toolbarView.getViewModel()
    }
}
