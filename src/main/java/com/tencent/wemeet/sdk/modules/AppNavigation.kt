/*
 * Helpers that open a route path through AppModuleRuntime's routerService, always with the default
 * router action flag; here ModuleRuntime.current resolves to AppModuleRuntime. navigate forwards a
 * request code, while both navigate2 forms pass request code 0 plus intent flags.
 */
@file:WemeetModule(name = "app")

package com.tencent.wemeet.sdk.modules

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.wmp.RouterActions

internal val ModuleRuntime.Companion.current: ModuleRuntime
    get() = AppModuleRuntime

internal fun Context.navigate(
    path: String,
    extras: Bundle = Bundle(),
    requestCode: Int = 0
) {
    ModuleRuntime.current.routerService.navigate(
        RouterActions.ActionFlag.kRouterActionFlagDefault.flagInt,
        path,
        extras,
        requestCode
    )
}

/**
 * Opens the page of [path] (a wemeet:// route or a web address) from [context], with [extras] and
 * [intentFlags] added to the page's intent.
 */
fun navigate2(context: Context, path: String, extras: Bundle = Bundle(), intentFlags: Int = 0) =
    context.navigate2(path, extras, intentFlags)

/**
 * The JVM name is changed because this extension and the top-level navigate2 would otherwise
 * compile to the same static signature in this file's class.
 */
@JvmName("navigateFrom")
fun Context.navigate2(path: String, extras: Bundle = Bundle(), intentFlags: Int = 0) {
    ModuleRuntime.current.routerService.navigate(
        RouterActions.ActionFlag.kRouterActionFlagDefault.flagInt,
        path,
        extras,
        0,
        intentFlags
    )
}
