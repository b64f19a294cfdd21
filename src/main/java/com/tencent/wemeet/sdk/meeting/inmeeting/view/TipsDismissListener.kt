/*
 * Reacts to the tip popup closing by clearing the toolbar's popup reference and reporting the tip
 * type to the view model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.widget.PopupWindow
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached

@WemeetModule(name = "app")
internal class TipsDismissListener(
    private val tipsType: Int,
    private val toolbarView: InMeetingToolbarView,
    private val params: Variant.Map
) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {
        toolbarView.tipPopup = null
        // The report is skipped when the view model is detached, but the reference is cleared
        // either way.
        if (toolbarView.isViewModelAttached()) {
            toolbarView.getViewModel()
                .handle(23, Variant.ofMap("tips_type" to tipsType))
        }
    }
}
