/*
 * Sets up process-wide services for the application and then branches on which process is running.
 * attachBaseContext installs MultiDex, registers the application and installs the default
 * EventBus. onCreate then sets a crash handler, records the start time and prepares the channel.
 * After that the main process stops AppInitializer and starts ProcessLifecycle, while other
 * processes set a WebView directory suffix and initialize the SDK. Channel values come from a
 * lazily built EncryptedConfig that reads the registered application, so they are only usable
 * after attachBaseContext. Configuration changes are filtered by orientation and locale, and
 * memory callbacks only log.
 */
package com.tencent.wemeet.app

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.wemeet.app.support.ChannelInitializer
import com.tencent.wemeet.app.support.CrashHandler
import com.tencent.wemeet.app.support.PatchManager
import com.tencent.wemeet.app.startup.AppInitializer
import com.tencent.wemeet.ktextensions.MemoryInfoFormatter
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.app.ProcessLifecycle
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.runtime.ProcessUtils
import com.tencent.wemeet.sdk.runtime.ProcessUtils.isMainProcess
import com.tencent.wemeet.sdk.runtime.ProcessUtils.isRenderProcess
import org.greenrobot.eventbus.EventBus

class App : Application() {

    companion object {
        /**
         * Built on first access and cached, using the application that registerApplication stored
         * in attachBaseContext; reading it earlier would have no registered application to pass.
         */
        private val channelInfo: EncryptedConfig by lazy {
            val encrypted = ChannelReaderUtil.getChannel(AppLifecycleManager.application)
            EncryptedConfig(encrypted)
        }

        /**
         * The three getters read segments of the same cached config, so only the first of them
         * triggers the channel read.
         */
        val channel: String get() = channelInfo.segment1
        val channelId: String get() = channelInfo.segment2
        val channelTag: String get() = channelInfo.segment3
    }

    /**
     * Starts at 0, so the first configuration change that carries a real orientation, such as 1,
     * counts as an orientation change.
     */
    private var lastOrientation = 0

    override fun onCreate() {
        super.onCreate()
        // 设置 异常捕获
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        StartupStats.startTime = SystemClock.elapsedRealtime()
        WeMeetLog.i("Log", "processName = ${ProcessUtils.getCurrentProcessName(this)}")

        // 优先于 SDK初始化
        initProcessComponents()

        if (!isMainProcess) {
            // Android requires a distinct WebView data directory suffix per process from API 28
            // on, so the process name is used as that suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName(this))
            }
            AppInitializer.initSdk()
        } else {
            AppInitializer.stop()

            WeMeetLog.i("Log", "app channel = ${channel}")

            val processLifecycle = ProcessLifecycle
            processLifecycle.initialize(this)
        }
    }

    private fun initProcessComponents() {
        // The main process checks for a patch rollback and then calls ChannelInitializer.cleanup.
        // Other processes call ChannelInitializer.prepare instead. Both branches then call
        // initChannel.
        if (isMainProcess) {
            PatchManager.rollbackIfNeeded(this)
            ChannelInitializer.cleanup()
        } else {
            ChannelInitializer.prepare()
        }
        ChannelInitializer.initChannel(channel, AppLifecycleManager.application)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 初始化 MultiDex
        MultiDex.install(base)
        AppLifecycleManager.registerApplication(this)

        // 初始化 EventBus
        EventBus.builder().logSubscriberExceptions(true).installDefaultEventBus()
        if (PatchManager.isEnabled()) {
            PatchManager.skipInstall()
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        WeMeetLog.i("Log", "onConfigurationChanged")
        // The render process skips the orientation and locale logic entirely.
        if (isRenderProcess) {
            super.onConfigurationChanged(newConfig)
            return
        }

        // When the orientation differs, only the new value is stored and the method returns early.
        // For example, with lastOrientation at 0 a change to 1 stores 1 and stops, and a later
        // change still at 1 goes on to the locale check.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation
            WeMeetLog.i("Log", "screenOrientation return")
            return
        }

        if (LocaleManager.isLocaleChanged) {
            // Locale changes are only broadcast from the main process; other processes just fall
            // through to super.
            if (isMainProcess) {
                LocaleManager.notifyLocaleChanged(applicationContext)
            }
        } else {
            WeMeetLog.i("Log", "restartOnLocaleUpdate no exe")
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        val memoryInfo = getMemoryInfo()
        //打印日志
        WeMeetLog.i(
            "Log",
            "onLowMemory availableMemory = ${MemoryInfoFormatter.formatAvailableMemory(memoryInfo)}"
        )
        //打印运行中的进程列表
        logRunningProcesses()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val memoryInfo = getMemoryInfo()
        // These levels and the else branch write the same log line; only TRIM_MEMORY_COMPLETE also
        // lists the running processes.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            -> {
                WeMeetLog.i(
                    "Log",
                    " level = " + level + ", availableMemory = " + MemoryInfoFormatter.formatAvailableMemory(
                        memoryInfo
                    )
                )
            }
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                //打印运行中的进程列表
                logRunningProcesses()

                //打印日志
                WeMeetLog.i(
                    "Log",
                    " level = TRIM_MEMORY_COMPLETE, availableMemory = " + MemoryInfoFormatter.formatAvailableMemory(
                        memoryInfo
                    )
                )
            }
            else -> WeMeetLog.i(
                "Log",
                " level = " + level + ", availableMemory = " + MemoryInfoFormatter.formatAvailableMemory(
                    memoryInfo
                )
            )
        }


    }

    /**
     * Fills a fresh MemoryInfo on each call, so every log shows current figures.
     */
    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    private fun logRunningProcesses() {
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses =
            activityManager.runningAppProcesses
        // The list can be null, in which case nothing is logged.
        if (runningAppProcesses != null) {
            for (processProgressInfo in runningAppProcesses) {
                WeMeetLog.i(
                    "Log",
                    " processName = " + processProgressInfo.processName + "  importance = " + processProgressInfo.importance + "  importanceReasonCode = " + processProgressInfo.importanceReasonCode
                            + "  ComponentName = " + processProgressInfo.importanceReasonComponent + "  lru = " + processProgressInfo.lru + " "
                )
            }
        }
    }
}
