/*
 * When the sheet is dismissed, sends handle(29) unless HangupConfirmListener already did, so each
 * showing sends it exactly once.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import kotlin.jvm.internal.Ref

@WemeetModule(name = "app")
internal class HangupDismissListener(
    private val handled: Ref.BooleanRef,
    private val viewModelLookup: ViewModelLookup
) :
    ActionSheet2.ActionSheetCallback {
    override fun onDialogDismiss() {
        if (!handled.element)
            viewModelLookup()?.handle(29)
        // The flag is reset on both paths, so after a confirm and then a dismiss it is false again
        // for the next showing.
        handled.element = false
    }
}
