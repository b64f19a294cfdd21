package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycle
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

/**
 * A dialog hosting MVVM views: the views its layouts inflate get their view models, attached
 * while the dialog shows.
 */
open class MVVMDialog : AppCompatDialog, MVVMLifecycleOwner {

    override val mvvmLifecycle = MVVMLifecycle { view, vm -> initViewModel(view, vm) }

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, theme: Int) : super(ObservableLayoutInflater.wrapContext(context), theme) {
        observeInflation()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
        super(ObservableLayoutInflater.wrapContext(context), cancelable, cancelListener) {
        observeInflation()
    }

    private fun observeInflation() {
        (LayoutInflater.from(context) as? ObservableLayoutInflater)?.addListener(mvvmLifecycle.inflateListener)
    }

    /** Sets up a new view model of one of this dialog's views. */
    open fun initViewModel(view: View, viewModel: StatefulViewModel) {}
}
