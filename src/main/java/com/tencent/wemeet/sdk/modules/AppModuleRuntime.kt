/*
 * Creates the app module's ModuleRuntime from AppModuleConfig, with that name and router mapping.
 */
package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object AppModuleRuntime : ModuleRuntime(AppModuleConfig)
