package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.router.PageRouter

@WemeetModule(name = "app")
internal object AppRouterMapping : RouterMapping {

    /**
     * Resolves a route path to its target class by delegating to PageRouter; null for an unknown
     * path.
     */
    override fun getTargetClass(path: String): Class<*>? {
        return PageRouter[path]
    }
}
