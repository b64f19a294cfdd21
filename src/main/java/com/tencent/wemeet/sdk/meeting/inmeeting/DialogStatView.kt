package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * An invisible view in each in-meeting sheet's layout whose view model takes the sheet's dismissal
 * report (OrientationAwareSheet sends it action 600015).
 */
@WemeetModule(name = "app")
class DialogStatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 245
}
