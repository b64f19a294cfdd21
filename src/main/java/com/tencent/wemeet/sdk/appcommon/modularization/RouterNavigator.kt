package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Bundle

/**
 * Opens the pages that module routers resolve. The app registers one as [global].
 */
interface RouterNavigator {

    /** A page of the app: [target] is the class the route [path] resolved to, or null. */
    class Navigation(
        val path: String,
        val target: Class<*>?,
        val extras: Bundle,
        val actionFlags: Int,
        val intentFlags: Int = 0,
        val requestCode: Int = 0
    )

    /** A web page, shown in the app's own web view or in the system browser. */
    class BrowserNavigation(val url: String, val useInnerWebView: Boolean = true, val newTask: Boolean = false)

    fun navigate(navigation: Navigation)

    fun navigate(navigation: BrowserNavigation)

    companion object {
        var global: RouterNavigator? = null
    }
}
