package com.tencent.wemeet.sdk.appcommon

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping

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
}
