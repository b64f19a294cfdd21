/*
 * This singleton sets up the "app" module in two stages. init stores the Application once and runs
 * module setup: lifecycle registration, EventBus subscription, main-looper message logging and, in
 * the main process, recording the day. Activity callbacks, the process lifecycle observer and
 * permission monitoring start only when a sticky AppCommonLoadedEvent arrives on the main thread.
 * Handlers then forward process pause and resume to AppManager, report a startup stat on activity
 * resume when the day has changed, and route external link events through navigate2. init must run
 * before any handler, because all of them read mApplication.
 */
package com.tencent.wemeet.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.app.ProcessLifecycle
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.router.PageRouter
import com.tencent.wemeet.sdk.event.MapValueEvent
import com.tencent.wemeet.sdk.runtime.MessageCounter
import com.tencent.wemeet.sdk.runtime.ProcessUtils.isMainProcess
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.modules.AppModuleRuntime
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.util.CalendarHelper
import com.tencent.wemeet.sdk.util.PermissionListener
import com.tencent.wemeet.sdk.util.PermissionMonitor
import com.tencent.wemeet.sdk.wmp.PlatformExt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会议APP模块化管理
 */
@WemeetModule(name = "app")
object WeMeet : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set exactly once in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mApplication: Application

    @Synchronized
    fun init(application: Application, params: InitParams) {
        WeMeetLog.i("Log", "application = $application")
        // A second call throws IllegalStateException; @Synchronized stops two threads from both
        // passing this check.
        check(!this::mApplication.isInitialized)
        this.mApplication = application
        AppManager.initParams = params

        // 初始化其他模块
        initModules()
    }

    private fun initModules() {
        WeMeetLog.i("Log", "")
        // The runtime of the module "app" registers itself when first used; its view models and
        // routes need it from here on.
        WeMeetLog.i("Log", "module ${AppModuleRuntime.config.moduleName}")

        AppLifecycleManager.registerApplication(mApplication)
        // Both subscribers are sticky, so events already posted as sticky are delivered as soon as
        // this registers.
        EventBus.getDefault().register(this)
        // Every message dispatched on the main looper is logged to MessageCounter, replacing any
        // printer set before.
        Looper.getMainLooper().setMessageLogging(MessageCounter)

        // Other processes skip this; reportStartupStat calls recordToday again after each report.
        if (mApplication.isMainProcess) {
            CalendarHelper.recordToday()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        WeMeetLog.i("Log", event.toString())
        initPermissionManager(mApplication)
        // Application keeps a list of callbacks, so a repeated event would add this object a
        // second time.
        mApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycle.lifecycle.addObserver(this)
    }

    private fun initPermissionManager(application: Application) {
        permissionManager.register(application, true)
        permissionManager.addListener(PermissionStateListener())
    }

    /**
     * Built with the object but registered only in initPermissionManager; it covers the microphone
     * and the camera.
     */
    val permissionManager = PermissionMonitor(
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
    )

    @WemeetModule(name = "app")
    class PermissionStateListener : PermissionListener {
        // Changes to any other permission are ignored.
        override fun onPermissionChanged(permission: String, granted: Boolean) = when (permission) {
            Manifest.permission.RECORD_AUDIO -> PlatformExt.onMicAvailableStateChangeChanged(granted)
            Manifest.permission.CAMERA -> PlatformExt.onCameraAvailableStateChanged(granted)
            else -> {}
        }
    }

    /**
     * With ON_ANY and this signature every process lifecycle event arrives here, but only pause
     * and resume reach AppManager.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onApplicationLifecycleEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        WeMeetLog.i("Log", "owner = $owner, event = $event")
        when (event) {
            Lifecycle.Event.ON_PAUSE -> AppManager.onAppPause()
            Lifecycle.Event.ON_RESUME -> AppManager.onAppResume()
            else -> Unit
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        WeMeetLog.i("Log", "onActivityCreated: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        WeMeetLog.i("Log", "onActivityStarted: activity , $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        WeMeetLog.i("Log", "onActivityResumed $activity")
        reportStartupStat()
    }

    private fun reportStartupStat() {
        // Runs on every activity resume, but only the first resume after the day changes sends a
        // stat, because recordToday updates the stored day straight away.
        if (CalendarHelper.hasDateChanged()) {
            val params = mutableMapOf<String, String>().apply {
                put("type", "1")
            }
            Statistics.stat("start_up", params)
            CalendarHelper.recordToday()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        WeMeetLog.i("Log", "onActivityPaused: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        WeMeetLog.i("Log", "onActivityStopped: activity , $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onExternalLinkSchemeParseSuccessfulEvent(event: MapValueEvent) {
        WeMeetLog.i("Log", "event = ${event.value}")
        handleExternalLinkScheme(event.value)
    }

    private fun handleExternalLinkScheme(map: Variant.Map) {
        WeMeetLog.i("Log", "")
        // Uses the current activity when there is one, otherwise the application context.
        val context: Context = AppLifecycleManager.currentActivity ?: mApplication
        // The external link page gets the whole map as a bundle, with no flags.
        if (map.has("scheme_url") && "wemeet://page/external_link" == map.getString("scheme_url")) {
            navigate2(
                context,
                map.getString("scheme_url"),
                map.toBundle()
            )
            return
        }
        val bundle = Bundle().apply {
            // The cast throws ClassCastException when the variant is not Parcelable.
            this.putParcelable("meetingItem", map.variant as Parcelable)
            if (map.has("sso_auth_code")) {
                this.putString("sso_auth_code", map.getString("sso_auth_code"))
            }
            this.putString("fromWhere", InMeetingActivity.Companion.OpenTarget.EXTERNAL_LINK.value)
        }
        // For the SSO page, FLAG_ACTIVITY_CLEAR_TOP is used only when PageRouter knows its class
        // and ActivityStack already holds one, so Android brings that instance forward and
        // finishes the activities above it; otherwise flags are 0.
        val flags =
            if (map.getString("scheme_url") == "wemeet://auth/sso") {
                val clz: Class<*>? = PageRouter["wemeet://auth/sso"]
                if (clz == null || ActivityStack.findActivity(clz) == null)
                    0
                else Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                0
            }
        navigate2(
            context,
            map.getString("scheme_url"),
            bundle,
            flags
        )
    }
}
