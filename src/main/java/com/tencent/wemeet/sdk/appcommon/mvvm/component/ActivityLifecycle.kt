/*
 * Ties the MVVM views of one activity to its lifecycle. It forwards start, resume, pause, stop and
 * every other activity event to the views and view models registered in the activity's
 * viewModelLifecycle, and keeps each view's visible flag in line with the fragment that contains
 * it. Construction registers it as the activity's lifecycle observer and as a recursive fragment
 * lifecycle listener. Fragments that implement FragmentObservable then report visibility changes
 * back through onFragmentVisibilityChanged. On destroy it drops both registrations.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.ktextensions.viewTreeChildren
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityObserver

internal class ActivityLifecycle<A>(private val activity: A) : LifecycleObserver,
    FragmentVisibilityObserver
        where  A : FragmentActivity, A : MVVMLifecycleOwner{

    private val viewModelLifecycle = activity.mvvmLifecycle.viewModelLifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
        // On start, every MVVMView in the window is made visible unless its nearest enclosing
        // fragment root belongs to a fragment that is not visible to the user; views outside any
        // fragment count as visible.
        iterateViewTree { view, fragment ->
            if (view !is MVVMView<*>) {
                return@iterateViewTree
            }
            val visible = fragment?.visibleToUser ?: true
            viewModelLifecycle.setVisible(view, visible)
        }
    }

    private fun iterateViewTree(action: (View, Fragment?) -> Unit) {
        // Maps each fragment's root view to its fragment. Fragments without a view are left out,
        // and only the support fragment manager's own fragments are listed, not child fragments.
        val weakVisibilityMap = HashMap<View, Fragment>()
        activity.supportFragmentManager.fragments.filter {
            it.view != null
        }.associateBy {
            it.view!!
        }.forEach { view, fragment ->
            weakVisibilityMap[view] = fragment
        }
        val rootView = activity.window.decorView
        iterateViewTree(rootView, null, weakVisibilityMap, action)
    }

    private fun iterateViewTree(
        view: View,
        fragment: Fragment?,
        map: HashMap<View, Fragment>,
        function: (View, Fragment?) -> Unit
    ) {
        // Visits in pre-order, handling the view itself before its children; the decor view is
        // passed with no fragment.
        function.invoke(view, fragment)
        if (view !is ViewGroup) {
            return
        }
        view.children.forEach {
            // A child that is a fragment root switches the fragment for its whole subtree;
            // otherwise it inherits the parent's fragment. For example, a button inside fragment
            // A's root gets A.
            val fm = map[it] ?: fragment
            if (it is ViewGroup) {
                iterateViewTree(it, fm, map, function)
            } else {
                function.invoke(it, fm)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
        viewModelLifecycle.forEachViewAndViewModel { _, viewModel ->
            viewModel.resume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
        viewModelLifecycle.forEachViewAndViewModel { _, viewModel ->
            viewModel.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
        // This is read once before the loop; views are marked invisible on stop only while
        // AppLifecycleManager reports some current activity.
        val hasActivity = AppLifecycleManager.currentActivity != null
        viewModelLifecycle.forEachViewAndViewModel { view, viewModel ->
            viewModel.stop()
            view as MVVMView<*>
            if (hasActivity) {
                viewModelLifecycle.setVisible(view, false)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "activity = $activity")
        }
        // Releases the view tree if it was never attached, then removes both registrations made in
        // init.
        activity.mvvmLifecycle.viewLifecycle.detachViewTreeIfViewTreeNeverAttached()
        activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        activity.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onLifecycleEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        // Runs for every activity event, including the ones handled above, and passes the event to
        // each registered view.
        viewModelLifecycle.forEachViewAndViewModel { view,_ ->
            (view as MVVMView<*>).onActivityLifecycleEvent(event)
        }
    }


    // The app's fragments implement FragmentObservable; a library's own fragment (Glide's request
    // manager) does not and is not observed. When a fragment starts, its current visibility is
    // pushed to the views inside it.
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            onFragmentVisibilityChanged(f, f.visibleToUser)
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            (f as? FragmentObservable)?.addObserver(this@ActivityLifecycle)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            (f as? FragmentObservable)?.removeObserver(this@ActivityLifecycle)
        }
    }

    // Kotlin runs initializers in declaration order, so fragmentLifecycleCallbacks above is
    // already assigned when it is registered here; moving this block above that property would
    // pass it before assignment.
    init {
        activity.lifecycle.addObserver(this)
        observeFragmentLifecycle()
    }

    private fun observeFragmentLifecycle() {
        // The true flag also delivers callbacks for fragments held in child fragment managers.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }


    override fun onFragmentVisibilityChanged(fragment: Fragment, visible: Boolean) {
        if("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "fragment = $fragment, visible = $visible")
        }
        // Does nothing for a fragment without a view; otherwise every MVVMView under its root gets
        // the new flag.
        fragment.view?.viewTreeChildren()?.forEach { view ->
            if (view is MVVMView<*>) {
                viewModelLifecycle.setVisible(view, visible)
            }
        }
    }
}
