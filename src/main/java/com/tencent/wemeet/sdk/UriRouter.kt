package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.modules.navigate2

/**
 * Opens the page of a link that reached the app from outside (see BaseActivity.handleUriJumping).
 */
@WemeetModule(name = "app")
object UriRouter {
    /** [uri] is a wemeet:// link; its route opens through the app's router. */
    fun route(uri: String) = navigate2(AppLifecycleManager.application, uri)
}
