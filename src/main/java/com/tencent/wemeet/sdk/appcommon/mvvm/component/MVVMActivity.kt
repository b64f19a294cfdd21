package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycle
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater

/**
 * An activity hosting MVVM views: the views its layouts inflate get their view models, which
 * follow the activity's lifecycle and are destroyed with it.
 */
abstract class MVVMActivity : AppCompatActivity(), MVVMLifecycleOwner {

    override val mvvmLifecycle = MVVMLifecycle { view, vm -> initViewModel(view, vm) }

    /** Sets up a new view model of one of this activity's views. */
    open fun initViewModel(view: View, viewModel: StatefulViewModel) {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ObservableLayoutInflater.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (layoutInflater as? ObservableLayoutInflater)?.addListener(mvvmLifecycle.inflateListener)
        ActivityLifecycle(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mvvmLifecycle.destroy()
    }
}
