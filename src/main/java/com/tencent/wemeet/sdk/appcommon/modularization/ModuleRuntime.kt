package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import java.util.concurrent.ConcurrentHashMap

/**
 * The runtime of one module of the app: its routes and the services of the core it reaches.
 * Each runtime registers itself under its module's name when it is created.
 */
open class ModuleRuntime(val config: ModuleConfig) {

    interface ModuleConfig {
        val moduleName: String
        val routerMapping: RouterMapping
    }

    /** Opens the module's routes through the app's [RouterNavigator]. */
    inner class RouterService {
        /**
         * Opens [path]: a web address in a browser page, any other path through the module's route
         * table (the part before "?" names the route); [intentFlags] go to the page's intent.
         */
        fun navigate(flag: Int, path: String, extras: Bundle, requestCode: Int, intentFlags: Int = 0) {
            val navigator = RouterNavigator.global
            if (navigator == null) {
                WeMeetLog.w(TAG, "no navigator registered, dropped $path")
                return
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                navigator.navigate(RouterNavigator.BrowserNavigation(path))
                return
            }
            val target = config.routerMapping.getTargetClass(path.substringBefore('?'))
            navigator.navigate(RouterNavigator.Navigation(path, target, extras, flag, intentFlags, requestCode))
        }
    }

    val routerService = RouterService()

    init {
        runtimes[config.moduleName] = this
    }

    /** The core's service [id]. */
    fun getService(id: Int): Service = Service(nativeGetService(config.moduleName, id))

    private external fun nativeGetService(moduleName: String, id: Int): Long

    companion object {
        private const val TAG = "ModuleRuntime"
        private val runtimes = ConcurrentHashMap<String, ModuleRuntime>()

        /** The runtime of the module [name]; it exists once the module has been used. */
        fun of(name: String): ModuleRuntime =
            runtimes[name] ?: throw IllegalStateException("module $name has no runtime")
    }
}
