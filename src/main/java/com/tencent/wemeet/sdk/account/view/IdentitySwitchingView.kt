/*
 * Variant of AccountSelectionView whose only own member reports view-model type 176, so the
 * inherited UI pairs with a different view model.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMBindingOptions

@WemeetModule(name = "app")
@VMBindingOptions(searchSupers = true)
class IdentitySwitchingView(context: Context, attrs: AttributeSet) : AccountSelectionView(context, attrs),
    View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Overrides the type the parent reports; all layout and event handling is inherited.
     */
    override fun getViewModelType(): Int = 176
}
