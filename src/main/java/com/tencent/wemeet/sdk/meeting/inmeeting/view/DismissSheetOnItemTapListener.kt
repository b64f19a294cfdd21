/*
 * Closes the given action sheet with its dismiss animation whenever any of its buttons is clicked,
 * whatever index or button fired.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

@WemeetModule(name = "app")
internal class DismissSheetOnItemTapListener(private val actionSheet: ActionSheet2) :
    ActionSheet2.ActionSheetButtonClickListener {
    override fun onClick(rootView: View?, index: Int, button: ActionSheet2.ActionSheetButton?) {
        actionSheet.dismissAnimated()
    }
}
