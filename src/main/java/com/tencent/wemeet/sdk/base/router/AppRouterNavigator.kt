/*
 * Routes navigation requests to activities and fragments. navigate picks a context (the current
 * activity, else the top of ActivityStack, else the application), and the first action flag that
 * is set chooses a stack operation and a start through navigateWithFlags. navigateWithFlags builds
 * the intent from the target, extras, path and flags. Fragment targets are handed to an
 * ActivityNavigator context, and activity targets start through startActivityWithTransition, which
 * reads the target's PageOptions. register must run before RouterNavigator.global points here.
 */
package com.tencent.wemeet.sdk.base.router

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.FragmentStack
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.wmp.RouterActions

@WemeetModule(name = "app")
object AppRouterNavigator : RouterNavigator {

    /**
     * Installs this object as the process-wide navigator, so later calls on RouterNavigator.global
     * reach the navigate overloads below.
     */
    fun register() {
        RouterNavigator.global = this
    }

    override fun navigate(navigation: RouterNavigator.Navigation) {
        WeMeetLog.i("Log", "navigate scheme:${navigation.path}\t flags:${navigation.actionFlags}")
        // Prefers the activity that AppLifecycleManager tracks as current and falls back to the
        // top of ActivityStack.
        val activity = AppLifecycleManager.currentActivity ?: ActivityStack.topActivity
        if (activity == null) {
            WeMeetLog.w("Log", "current activity is not exist.")
            // With no activity, the start goes through the application context with no extra
            // flags, and navigateWithFlags adds FLAG_ACTIVITY_NEW_TASK when that context does not
            // resolve to an activity.
            navigateWithFlags(AppLifecycleManager.application, navigation, 0)
            return
        }

        // Flags are tested in a fixed order and only the first set bit acts: with both the Clear
        // and Destroy bits set, the target starts with FLAG_ACTIVITY_CLEAR_TOP and the current
        // activity stays open.
        val flags = navigation.actionFlags
        if (flags and RouterActions.ActionFlag.kRouterActionFlagBringToFront.flagInt != 0) {
            bringToFront(activity, navigation)
        } else if (flags and RouterActions.ActionFlag.kRouterActionFlagNoHistory.flagInt != 0) {
            // ActivityStack's finishAll runs before the target starts, so earlier pages are not
            // left to return to.
            ActivityStack.run { activity.finishAll() }
            navigateWithFlags(activity, navigation, 0)
        } else if (flags and RouterActions.ActionFlag.kRouterActionFlagClear.flagInt != 0) {
            navigateWithFlags(activity, navigation, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        } else if (flags and RouterActions.ActionFlag.kRouterActionFlagDestroy.flagInt != 0) {
            // Starts the target as SINGLE_TOP, then finishes the activity it was launched from.
            navigateWithFlags(activity, navigation, Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.finish()
        } else if (flags and RouterActions.ActionFlag.kRouterActionFlagPresentNewNavigation.flagInt != 0) {
            // The target starts first and then the current activity is finished.
            navigateWithFlags(activity, navigation, 0)
            activity.finish()
        } else if (flags and RouterActions.ActionFlag.kRouterActionFlagDestroyAll.flagInt != 0) {
            WeMeetLog.i("Log", "call finishAll")
            // This branch only clears the stack and starts no target.
            ActivityStack.run { activity.finishAll() }
        } else {
            navigateWithFlags(activity, navigation, 0)
        }
    }

    override fun navigate(navigation: RouterNavigator.BrowserNavigation) {
        val activity = AppLifecycleManager.currentActivity ?: ActivityStack.topActivity
        // Opens the URL in the web view activity, using the same activity lookup as the other
        // overload.
        GestureUIWebViewActivity.startWebView(activity, navigation.url, navigation.useInnerWebView, newTask = navigation.newTask)
    }

    private fun navigateWithFlags(context: Context, navigation: RouterNavigator.Navigation, flags: Int) {
        // A null target makes the call do nothing.
        navigation.target?.let { target ->
            if (Fragment::class.java.isAssignableFrom(target)) {
                // Fragment targets are hosted by the current context
                val intent = Intent()
                intent.putExtras(navigation.extras)
                // The fragment is built by reflection, which needs a public no-argument
                // constructor, and the context must implement ActivityNavigator to host it; the
                // extras travel on a bare intent.
                val fragment = target.newInstance() as Fragment
                (context as ActivityNavigator).navigate(fragment, intent)
            } else {
                val intent = Intent(context, target)
                intent.putExtras(navigation.extras)
                // The route path rides as the intent data, and the caller's flags are combined
                // with the navigation's own intent flags.
                intent.data = Uri.parse(navigation.path)
                intent.addFlags(flags)
                intent.addFlags(navigation.intentFlags)

                val activity = context.asActivity()
                if (activity == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    startActivityWithTransition(activity, target, intent)
                }
            }
        }
    }

    private fun startActivityWithTransition(activity: Activity, target: Class<*>, intent: Intent) {
        // PageOptions decides the start: hasTitleBar gives a scene transition, otherwise titleRes
        // and layoutRes are passed as the enter and exit animations, and without the annotation
        // the activity starts plainly.
        val page = target.getAnnotation(PageOptions::class.java)
        page?.apply {
            if (this.hasTitleBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
                }
            } else {
                activity.startActivity(intent)
                activity.overridePendingTransition(this.titleRes, this.layoutRes)
            }
        } ?: run {
            activity.startActivity(intent)
        }
    }

    private fun bringToFront(context: Context, navigation: RouterNavigator.Navigation) {
        // Starts nothing new and only raises an instance already on the fragment or activity
        // stack, passing it the navigation extras.
        navigation.target?.let { target ->
            if (Fragment::class.java.isAssignableFrom(target)) {
                // For a fragment, its host activity is moved to the top first, then the fragment
                // stack is popped back to it.
                val fragment = FragmentStack.findFragment(target)
                fragment?.getHostActivity()?.also {
                    ActivityStack.run { it.moveToTop(navigation.extras) }
                }
                FragmentStack.popTo(fragment)
            } else {
                val activity = ActivityStack.findActivity(target)
                activity?.let {
                    ActivityStack.run { it.moveToTop(navigation.extras) }
                }
            }
        }
    }
}
