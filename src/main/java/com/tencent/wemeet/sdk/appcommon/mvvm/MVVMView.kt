package com.tencent.wemeet.sdk.appcommon.mvvm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import java.util.WeakHashMap

/**
 * A view bound to a view model of type [getViewModelType]. The MVVM host (an MVVMActivity or an
 * MVVMDialog) creates the view model when a layout inflates the view, binds the view's
 * VMProperty methods to it and forwards the view model's state and lifecycle to the view.
 */
interface MVVMView<T : StatefulViewModel> {

    fun getViewModelType(): Int

    fun onViewModelCreated(vm: T) {}

    /** The layout that holds the view has been inflated. */
    fun onViewTreeInflated() {}

    /** The view is on screen and its view model attached: the core sends it values from now on. */
    fun onViewModelAttached(vm: T) {}

    fun onViewModelDetached() {}

    /** A new state map of the view model. */
    fun onStateChange(value: Variant.Map) {}

    fun onViewModelVisibilityChanged(visible: Boolean) {}

    fun onActivityLifecycleEvent(event: Lifecycle.Event) {}
}

internal val boundViewModels = WeakHashMap<MVVMView<*>, StatefulViewModel>()

internal fun viewModelOrNull(view: MVVMView<*>): StatefulViewModel? = boundViewModels[view]

/** The view model of [vm]; throws while the view has none. */
@Suppress("UNCHECKED_CAST")
fun <T : StatefulViewModel> getViewModel(vm: MVVMView<T>): T =
    boundViewModels[vm] as T? ?: throw IllegalStateException("no view model bound to $vm")

@JvmName("viewModelOf")
fun <T : StatefulViewModel> MVVMView<T>.getViewModel(): T = getViewModel(this)

val <T : StatefulViewModel> MVVMView<T>.viewModel: T
    @JvmName("viewModelProperty") get() = getViewModel(this)

fun isViewModelAttached(view: MVVMView<*>): Boolean = boundViewModels[view]?.isAttached == true

@JvmName("viewModelAttached")
fun MVVMView<*>.isViewModelAttached(): Boolean = isViewModelAttached(this)

/** The activity that shows [view]. */
fun getActivity(view: MVVMView<*>): Activity {
    var context: Context? = (view as View).context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("$view is not shown in an activity")
}

@JvmName("activityOf")
fun MVVMView<*>.getActivity(): Activity = getActivity(this)

val MVVMView<*>.activity: Activity
    @JvmName("activityProperty") get() = getActivity(this)
