/*
 * Carries out the hangup confirmation when a sheet button is clicked, and shares a boolean flag
 * with HangupDismissListener so the work runs once per showing of the sheet.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import kotlin.jvm.internal.Ref

@WemeetModule(name = "app")
internal class HangupConfirmListener(
    private val handled: Ref.BooleanRef,
    private val viewModelLookup: ViewModelLookup,
    private val confirmParams: Variant.Map,
    private val toolbarView: InMeetingToolbarView,
    private val params: Variant.Map
) :
    ActionSheet2.ActionSheetButtonClickListener {
    override fun onClick(rootView: View?, index: Int, button: ActionSheet2.ActionSheetButton?) {
        // Repeat clicks are ignored until HangupDismissListener resets the flag, and a null lookup
        // result skips both handle calls.
        if (!handled.element) {
            viewModelLookup()?.handle(29)
            viewModelLookup()?.handle(28, confirmParams)
            toolbarView.onHangupConfirmed()
            handled.element = true
        }
    }
}
