/*
 * Builds and runs the app's startup task graph once per process and records how long it took.
 * start() adds twelve tasks (eleven in publish builds) to a StartupProject with explicit ordering
 * edges, attaches a listener that forwards per-task timings to StartupStats, and hands the project
 * to StartupManager. initSdk() separately sets up routing, analytics, locale and the TBS web core.
 */
package com.tencent.wemeet.app.startup

import android.os.SystemClock
import androidx.preference.PreferenceManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.wemeet.app.StartupStats
import com.tencent.wemeet.app.analytics.Analytics
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.base.router.AppRouterNavigator
import com.tencent.wemeet.sdk.startup.ProjectListener
import com.tencent.wemeet.sdk.startup.StartupManager
import com.tencent.wemeet.sdk.startup.StartupProject

object AppInitializer {

    /**
     * Elapsed-realtime value taken when the project starts; it stays 0 until
     * StartupListener.onStart runs.
     */
    var startTimeMillis = 0L

    private var started = false
    /**
     * Initialised on first access to this object, so AppLifecycleManager.application must already
     * be available by then.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(AppLifecycleManager.application)

    /**
     * Synchronized together with the started flag so concurrent callers cannot both build the
     * graph; the flag is never cleared, not even by stop().
     */
    @Synchronized
    fun start() {
        if (started) {
            WeMeetLog.e("Log", "VmLaunch：App has Start Up!")
            return
        }
        started = true

        val createVmTask = CreateApplicationVmTask()
        val initInternationalTask = InternationalTask()
        val loadLibraryTask = LoadLibraryTask()
        val qapmInitTask = QAPMInitTask()
        val weMeetInitTask = WeMeetInitTask()
        val initBeautyBridgeTask = InitBeautyBridgeTask()
        val lastTask = LastTask()
        val copyRawTask = CopyRawTask()
        val copyStringResourceTask = CopyStringResourceTask()
        val initRouterTable = CopyRouterTask()
        val copyDebugWebViewTask = CopyDebugWebViewTask()
        val initLocaleTask = InitLocaleTask()

        val project = StartupProject.Builder().apply {
            add(initLocaleTask)
            add(qapmInitTask) //初始化QAPM
            add(initInternationalTask)
            add(weMeetInitTask) //初始化会议Sdk
            add(initRouterTable)
            // Tasks without an after() call have no declared dependency; library loading waits for
            // the router table, and the beauty bridge waits for the libraries.
            add(loadLibraryTask).after(initRouterTable) //加载依赖So
            add(initBeautyBridgeTask).after(loadLibraryTask)
            add(copyStringResourceTask)
            if (!BuildVariant.isPublishBuild){
                add(copyDebugWebViewTask)
            }
            add(copyRawTask)
            // createVmTask is the join point: it needs the SDK initialised, strings copied and
            // native libraries loaded, and lastTask in turn waits for it, raw copying and locale.
            add(createVmTask).afterAll(weMeetInitTask, copyStringResourceTask, loadLibraryTask)
            add(lastTask).afterAll(createVmTask, copyRawTask, initLocaleTask)
        }.build()!!
        project.addListener(StartupListener(project))

        StartupManager.create(AppLifecycleManager.application)!!.run {
            runTask(project)
            start()
        }
    }

    private class StartupListener(private val project: StartupProject) : ProjectListener {
        override fun onStart() {
            startTimeMillis = SystemClock.elapsedRealtime()
        }

        override fun onStartupTaskStart(s: String) {
        }

        override fun onFinish() {
            // If taskTimings() returns null, no launch timings are reported.
            project.taskTimings()?.let {
                StartupStats.putLaunchTimings(it)
            }
        }
    }

    fun initSdk() {
        AppRouterNavigator.register()
        Analytics.init(AppLifecycleManager.application, "YOUR_QAPM_UUID")
        LocaleManager.run {
            initLocale(AppLifecycleManager.application)
            applyLocale(AppLifecycleManager.application)
        }

        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)

        // The key defaults to true, so only an explicitly stored false forces the system WebView.
        if(!preferences.getBoolean("x5_core_enable",true))
        {
            QbSdk.forceSysWebView()
        }
    }

    fun stop() {
        StartupManager.create(AppLifecycleManager.application)!!.stop()
    }
}
