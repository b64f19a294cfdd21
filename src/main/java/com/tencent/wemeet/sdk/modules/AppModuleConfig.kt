/*
 * Gives the module runtime this module's fixed name "app" and AppRouterMapping, which resolves
 * route paths to target classes.
 */
package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object AppModuleConfig : ModuleRuntime.ModuleConfig {

    override val moduleName: String =
        "app"

    override val routerMapping: RouterMapping =
        AppRouterMapping
}
