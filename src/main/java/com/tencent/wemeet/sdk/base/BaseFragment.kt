/*
 * Provides a base fragment that records its lifecycle stage as a number in fragmentState and is
 * registered in FragmentStack from onCreate until onDestroy. Once the host activity exists, it
 * runs setupViews, setupData and setupListeners in that order. Visibility observers are told about
 * every hidden or user-visible change. A back-stack pop requested while the fragment is paused or
 * later is held until the next onResume, and view lookups are cached until the view is destroyed.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater
import com.tencent.wemeet.sdk.base.router.ActivityNavigator
import com.tencent.wemeet.sdk.fragment.FragmentHost
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityObserver
import java.util.concurrent.CopyOnWriteArrayList

@WemeetModule(name = "app")
abstract class BaseFragment : AppCompatDialogFragment(), FragmentHost, FragmentObservable {

    /**
     * Set in onAttach to the hosting context, which must implement ActivityNavigator.
     */
    private var listener: ActivityNavigator? = null
    private var viewCreated = false
    /**
     * Holds a pop request made while the fragment was not in the foreground; onResume replays it
     * and then clears it.
     */
    private var pendingPopTag: String? = null
    /**
     * Maps view ids to found views; created lazily by findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private val activity: FragmentActivity? = getActivity()
    /**
     * A copy-on-write list lets an observer add or remove observers while a notification loop is
     * still iterating.
     */
    override val observers: CopyOnWriteArrayList<FragmentVisibilityObserver> = CopyOnWriteArrayList()

    override fun addObserver(observer: FragmentVisibilityObserver) = super.addObserver(observer)

    override fun removeObserver(observer: FragmentVisibilityObserver) =
        super.removeObserver(observer)

    override fun getHostActivity(): FragmentActivity? {
        return getActivity()
    }

    /**
     * The lifecycle stage is -1 before onCreate, then goes 0 created, 1 view created, 2 activity
     * created, 3 started, 4 resumed, 5 paused, 6 stopped, 7 view destroyed, 8 destroyed and 9
     * detached.
     */
    private var fragmentState = -1

    /**
     * If the default inflater is an ObservableLayoutInflater and the fragment shows a dialog, the
     * dialog context's system inflater is used instead; in every other case the default inflater
     * is kept.
     */
    override fun onGetLayoutInflater(savedInstanceState:Bundle?):LayoutInflater{
        val originalInflater = super.onGetLayoutInflater(savedInstanceState)
        if (originalInflater is ObservableLayoutInflater) {
            val parentDialog = dialog
            if (parentDialog!=null)

                return parentDialog.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            else
                return originalInflater
        }else{
            return originalInflater

        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Observers receive the combined visibleToUser value, not just the hidden flag, so a
        // change in either source reaches them.
        observers.forEach { it.onFragmentVisibilityChanged(this, visibleToUser) }
        WeMeetLog.i(
            "Log",
            this.javaClass.simpleName + ": hidden = " + hidden + ", userVisibleHint = " + userVisibleHint
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        observers.forEach { it.onFragmentVisibilityChanged(this, this.visibleToUser) }
        WeMeetLog.i(
            "Log",
            this.javaClass.simpleName + ": isVisibleToUser = " + isVisibleToUser + ", hidden = " + isHidden
        )
    }

    private var intent: Intent = Intent()

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentState = 0
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(
                "Log",
                this.javaClass.simpleName + ", mActivity: " + getActivity()
            )
        }
        // The intent passed here is a fresh empty Intent, so subclasses that override
        // handleNewIntent see no extras on creation.
        handleNewIntent(intent)
        FragmentStack.push(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        fragmentState = 1
        viewCreated = true
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", this.javaClass.simpleName)
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WeMeetLog.i(
            "Log",
            this.javaClass.simpleName + " mViewCreated " + viewCreated
        )
        // The setup hooks run once the activity is created, so the view from onCreateView already
        // exists for setupViews.
        setupViews()
        setupData()
        setupListeners()
        fragmentState = 2
    }

    override fun onStart() {
        super.onStart()
        fragmentState = 3
        WeMeetLog.i(
            "Log",
            this.javaClass.simpleName + ": hidden = " + isHidden + ", userVisibleHint = " + userVisibleHint
        )
    }

    override fun onResume() {
        super.onResume()
        fragmentState = 4
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", this.javaClass.simpleName)
        }
        // A tag stored by popBackStackTo while the fragment was paused or stopped is replayed
        // here; state is now 4, so the pop runs at once rather than being stored again.
        if (pendingPopTag != null) {
            WeMeetLog.i(
                "Log",
                this.javaClass.name + ": popBackStackOnResumed: tag = " + pendingPopTag
            )
            popBackStackTo(pendingPopTag!!)
            pendingPopTag = null
        }
    }

    override fun onPause() {
        super.onPause()
        fragmentState = 5
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", this.javaClass.simpleName)
        }
    }

    override fun onStop() {
        super.onStop()
        fragmentState = 6
        WeMeetLog.i("Log", this.javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A state of -1 means onCreate never ran, so there was never a FragmentStack push to undo.
        if (fragmentState == -1) {
            WeMeetLog.w("Log", "fragment state is uninit")
            return
        }
        fragmentState = 8
        WeMeetLog.i("Log", this.javaClass.simpleName)
        FragmentStack.remove(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onAttach " + this.javaClass.simpleName)
        }
        // Attaching to a host that does not implement ActivityNavigator fails with a
        // RuntimeException.
        if (context is ActivityNavigator) {
            listener = context
        } else {
            throw RuntimeException("$context must implement BaseFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        fragmentState = 9
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onDetach " + this.javaClass.simpleName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentState = 7
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onDestroyView " + this.javaClass.simpleName)
        }
        // The cache is cleared here so that views from the destroyed hierarchy are not returned
        // after the view is recreated.
        clearViewCache()
    }

    override fun release() {
    }




    override fun refreshVisibility() {
        // An empty tag makes popBackStackTo pop only the top back-stack entry.
        popBackStackTo("")
    }

    // 页面未处于前台时先记录tag，等onResume时再出栈
    private fun popBackStackTo(p:String){
        val mView = view
        if (mView != null) {
            mView.setBackgroundColor(ContextCompat.getColor(getActivity()!!, android.R.color.white))
        }
        // A state of 5 or more (paused, stopped or later) defers the pop; for example, a call made
        // at state 6 stores the tag, and onResume pops later.
        if (fragmentState >= 5) {
            WeMeetLog.i(
                "Log",
                this.javaClass.name + ": popBackStackOnResumed: mFragmentState = " + fragmentState + ", tag = " + p
            )
            pendingPopTag = p
        } else {
            WeMeetLog.i("Log", "popBackStack: mFragmentState = $fragmentState, tag = $p")
            if (p.isEmpty()) {
                getFragmentManager()?.popBackStack()
            } else {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named by the
                // tag is popped along with everything above it.
                getFragmentManager()?.popBackStack(p, 1)
            }
        }

    }

    open fun handleNewIntent(newIntent: Intent) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "")
        }
    }

    open fun setupViews() {}

    open fun setupData() {}

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A null entry, whether missing or a failed earlier lookup, is searched for again each
        // time.
        if (cachedView == null) {
            // Before onCreateView or after onDestroyView there is no root view, so the method
            // returns null without caching anything.
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    open fun setupListeners() {}
}
