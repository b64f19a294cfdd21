/*
 * Passes values from its host to a view model of type 115 and holds no state of its own;
 * submitValue is its only operation.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

@WemeetModule("app")
class PrivateChatAuthorityView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 115

    /**
     * Each call forwards the given Map, unchanged, to the view model's handle with code 1.
     */
    fun submitValue(value: Variant.Map) {
        getViewModel().handle(1, value)
    }
}
