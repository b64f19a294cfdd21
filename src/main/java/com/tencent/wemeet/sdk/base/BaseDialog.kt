/*
 * Provides a dialog base whose constructors pass straight through to MVVMDialog. When a view model
 * is set up, the base setup runs first; then, if the dialog's context resolves to a BaseActivity,
 * the view model is also bound to that activity, and other contexts get no binding.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMDialog

@WemeetModule(name = "app")
open class BaseDialog : MVVMDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        super.initViewModel(view, viewModel)
        (context.asActivity() as? BaseActivity)?.let { BaseActivity.bindViewModel(it, viewModel) }
    }

}
