package com.tencent.wemeet

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import org.robolectric.internal.ClassTracker
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.lang.ref.WeakReference

/**
 * Robolectric keeps one class loader, and with it every singleton, across the tests it runs. Before each test
 * this puts back the state a new app process starts with, for the singletons that hold the process's
 * application, activities or files: each test gets a new Application and a new data folder.
 */
class FreshProcessPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // A class not loaded yet starts fresh anyway (and must not be initialized before the main looper exists).
        resetIfLoaded("com.tencent.wemeet.sdk.app.AppLifecycleManager") {
            set("mApplication", null)
            set("activityCount", 0)
            set("currentActivityRef", WeakReference(null))
        }
        resetIfLoaded("androidx.core.content.FileProvider") {
            (get("sCache") as MutableMap<*, *>).clear()
        }
        // The app's start: the manifest's App installs the default event bus, and the start-up runs once a process.
        resetIfLoaded("org.greenrobot.eventbus.EventBus") { set("defaultInstance", null) }
        resetIfLoaded("com.tencent.wemeet.app.startup.AppInitializer") { set("started", false) }
        resetIfLoaded("com.tencent.wemeet.sdk.WeMeet") { set("mApplication", null) }
        resetIfLoaded("com.tencent.wemeet.sdk.AppManager") { set("isInitialized", false) }
        resetIfLoaded("com.tencent.wemeet.sdk.AppCommonLoadedListener") { set("loaded", false) }
        resetIfLoaded("com.tencent.wemeet.sdk.app.ProcessLifecycle") {
            val registry = get("lifecycleRegistry") as LifecycleRegistry
            @Suppress("UNCHECKED_CAST")
            val observers = LifecycleRegistry::class.java.getDeclaredField("mObserverMap").apply { isAccessible = true }
                .get(registry) as Iterable<Map.Entry<LifecycleObserver, *>>
            observers.map { it.key }.forEach { registry.removeObserver(it) }
            set("registered", false); set("startedCount", 0); set("resumedCount", 0); set("pendingResume", true); set("pendingStop", true)
        }
        CoreStandIn.reset()
    }

    private class Statics(private val type: Class<*>) {
        private fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        fun get(name: String): Any? = field(name).get(null)
        fun set(name: String, value: Any?) = field(name).set(null, value)
    }

    private fun resetIfLoaded(name: String, reset: Statics.() -> Unit) {
        val loader = javaClass.classLoader
        if (loader is ClassTracker && !loader.isClassLoaded(name)) return
        Statics(Class.forName(name, true, loader)).reset()
    }
}
