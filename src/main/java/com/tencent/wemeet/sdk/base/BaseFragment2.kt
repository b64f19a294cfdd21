/*
 * Base fragment that inflates a layout, runs subclass setup hooks in a fixed order, and records
 * its lifecycle stage in fragmentState so back-stack pops can be put off until it is resumed. Each
 * fragment joins FragmentStack in onCreate and leaves it in onDestroy. Registered observers hear
 * about every hidden-state or user-visible-hint change. Views found through findCachedView are
 * kept in a per-id cache that is emptied when the view tree is destroyed.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.router.ActivityNavigator
import com.tencent.wemeet.sdk.fragment.FragmentHost
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityObserver
import java.util.concurrent.CopyOnWriteArrayList

@WemeetModule(name = "app")
abstract class BaseFragment2 : Fragment(),
    FragmentHost,
    FragmentObservable {
    protected lateinit var mRootView: View
    private var listener: ActivityNavigator? = null
    private var viewCreated = false
    private var popBackStackTag: String? = null
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A copy-on-write list lets an observer unregister itself while being notified without a
     * ConcurrentModificationException.
     */
    override val observers: CopyOnWriteArrayList<FragmentVisibilityObserver> = CopyOnWriteArrayList()
    override fun getHostActivity(): FragmentActivity? = activity
    /**
     * 生命周期状态：-1 未初始化，0 onCreate，1 onCreateView，2 onActivityCreated，3 onStart，
     * 4 onResume，5 onPause，6 onStop，7 onDestroyView，8 onDestroy，9 onDetach
     */
    private var fragmentState = -1

    /**
     * Gives the enter and exit animation resource ids as a pair; subclasses override it to change
     * the transition.
     */
    open fun getSlideAnimations(): Pair<Int, Int> = R.anim.slide_enter_left to R.anim.slide_exit_left

    protected abstract fun getLayoutId(): Int

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks up a view by id and remembers the result. A null result is stored too, but the null
     * check below treats it as a miss, so a later call searches the tree again.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        return if (v != null) {
            v
        } else {
            // Before onCreateView, or after the view is gone, this returns null and caches
            // nothing.
            val root = view ?: return null
            v = root.findViewById<View?>(id)
            viewCache!![id] = v
            v
        }
    }

    /**
     * Starts as an empty Intent, so onCreate passes an empty intent to onNewIntent unless
     * setNewIntent ran first.
     */
    private var intent: Intent = Intent()

    /**
     * Stores the intent and replaces the fragment arguments with its extras, so it needs to run
     * before onCreate for onNewIntent to see it there.
     */
    fun setNewIntent(intent: Intent) {
        this.intent = intent
        arguments = intent.extras
    }

    open fun onNewIntent(intent: Intent) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "")
        }
    }

    /**
     * 当fragment的hidden属性改变时调用这个方法
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Every observer gets the fragment's combined visibility from visibleToUser, not the raw
        // hidden flag.
        for (observer in observers) {
            observer.onFragmentVisibilityChanged(this, visibleToUser)
        }
        WeMeetLog.i("Log", "${javaClass.simpleName}: hidden = $hidden, userVisibleHint = $userVisibleHint")
    }

    /**
     * 告诉当前fragment是否选中用户可见的状态。
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        for (observer in observers) {
            observer.onFragmentVisibilityChanged(this, visibleToUser)
        }
        WeMeetLog.i(
            "Log",
            "${javaClass.simpleName}: isVisibleToUser = $isVisibleToUser, hidden = $isHidden"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentState = 0
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "${javaClass.simpleName}, mActivity: ${getActivity()}")
        }
        // Runs after super.onCreate, so subclasses handle the stored intent once per creation.
        onNewIntent(intent)
        // Paired with FragmentStack.remove in onDestroy.
        FragmentStack.push(this)
    }

    /**
     * @Note 通过inflater实例化一个布局文件，将该布局文件创建为一棵视图树，创建后的视图就是被Fragment管理的视图了，并且返回树的根元素
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        fragmentState = 1
        viewCreated = true
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", javaClass.simpleName)
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    /**
     * 该方法就是声明 fragment已经创建好了视图，可查看视图了
     */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WeMeetLog.i("Log", "${javaClass.simpleName} mViewCreated $viewCreated")
        // The view already exists here, so views come first, then data, then listeners, and the
        // state only reaches 2 after all three return.
        initView()
        initData()
        initListeners()
        fragmentState = 2
    }

    override fun onStart() {
        super.onStart()
        fragmentState = 3
        WeMeetLog.i("Log", "${javaClass.simpleName}: hidden = $isHidden, userVisibleHint = $userVisibleHint")
    }

    /**
     * 声明 fragment 已经处于激活状态
     */
    override fun onResume() {
        super.onResume()
        // The state is set to 4 before the pending tag is checked, so the deferred popBackStack
        // call below takes the immediate branch instead of deferring again.
        fragmentState = 4
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", javaClass.simpleName)
        }
        // A pop requested while the fragment was paused or stopped is replayed here exactly once,
        // then cleared.
        if (null != popBackStackTag) {
            WeMeetLog.i("Log", "${javaClass.name}: popBackStackOnResumed: tag = $popBackStackTag")
            popBackStack(popBackStackTag!!)
            popBackStackTag = null
        }
    }

    /**
     *声明 fragment 已经暂停了
     */
    override fun onPause() {
        super.onPause()
        fragmentState = 5
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", javaClass.simpleName)
        }
    }

    /**
     * 声明 该 fragment 不可见了
     */
    override fun onStop() {
        super.onStop()
        fragmentState = 6
        WeMeetLog.i("Log", "${javaClass.simpleName}")
        AppLifecycleManager.currentActivity.let {
            if (null != it) {
                WeMeetLog.i("Log", "${javaClass.simpleName}: set to invisible, current activity = $it")
            } else {
                WeMeetLog.i("Log", "${javaClass.simpleName}: retain visible/invisible state, current activity = null")
            }
        }
    }

    /**
     * 声明该 fragment 被销毁。
     */
    override fun onDestroy() {
        super.onDestroy()
        // A state of -1 means onCreate never ran, so the fragment was never pushed onto
        // FragmentStack and there is nothing to remove.
        if (fragmentState == -1) {
            WeMeetLog.w("Log", "fragment state is uninit")
            return
        }
        fragmentState = 8
        WeMeetLog.i("Log", "${javaClass.simpleName}")
        FragmentStack.remove(this)
    }

    /**
     * 从这里开始，fragment就可以通过getActivity（）方法获得父FragmentActivity了。
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onAttach ${javaClass.simpleName}")
        }
        // The host must implement ActivityNavigator; any other context throws, so the fragment
        // cannot attach to an unsupported activity.
        listener = if (context is ActivityNavigator) {
            context
        } else {
            throw RuntimeException(context.toString() + " must implement BaseFragmentListener")
        }
    }

    /**
     * 声明 fragment 已经和活动分离
     */

    override fun onDetach() {
        super.onDetach()
        fragmentState = 9
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onDetach ${javaClass.simpleName}")
        }
    }

    /**
     * 声明该 fragment 的视图被销毁
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fragmentState = 7
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onDestroyView ${javaClass.simpleName}")
        }
        // Drops cached views from the destroyed tree so findCachedView cannot hand back views from
        // an old layout after the view is recreated.
        clearViewCache()
    }

    override fun refreshVisibility() {
        // An empty tag makes popBackStack pop only the top entry.
        popBackStack("")
    }

    private fun popBackStack(tag: String) {
        // Needs an attached activity to resolve the colour whenever a view exists.
        view?.also {
            it.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.white))
        }

        // A state of 5 or higher means paused or later, where popping the back stack is put off.
        // For example, in state 6 the tag is saved and onResume pops it; in state 4 it pops at
        // once.
        if (fragmentState >= 5) {
            WeMeetLog.i(
                "Log",
                "${javaClass.name}: popBackStackOnResumed: mFragmentState = $fragmentState, tag = $tag"
            )
            popBackStackTag = tag
        } else {
            WeMeetLog.i("Log", "popBackStack: mFragmentState = $fragmentState, tag = $tag")
            // An empty tag pops just the top entry; a named tag pops every entry down to and
            // including that one.
            if (tag.isEmpty()) {
                fragmentManager?.popBackStack()
            } else {
                fragmentManager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    /*
     * view 加载完毕，初始化view
    */
    open fun initView() {}

    open fun initData() {}

    open fun initListeners() {}

    override fun release() {
    }

    companion object
}
