package com.tencent.wemeet.sdk.appcommon

import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment

/** Registers a runtime for the module "app", for tests of views whose module runtime isn't built yet. */
object TestModules {
    fun app(): ModuleRuntime = try {
        ModuleRuntime.of("app")
    } catch (e: IllegalStateException) {
        object : ModuleRuntime(object : ModuleConfig {
            override val moduleName = "app"
            override val routerMapping = object : RouterMapping {
                override fun getTargetClass(path: String): Class<*>? = null
            }
        }) {}
    }

    /** The app runtime, the application registered and the core loaded, as screens expect them after start-up. */
    fun loaded() {
        app()
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        AppCommonLoadedListener.register()
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
    }
}
