/*
 * Caches the application Context after the first successful reflective lookup, so later calls skip
 * the reflection.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context

object AppContextProvider {
    private var cachedContext: Context? = null

    // Resolves the application through the hidden AppGlobals API on first use
    fun getApplicationContext(): Context {
        if (cachedContext == null) {
            try {
                val clazz = Class.forName("android.app.AppGlobals")
                val method = clazz.getMethod("getInitialApplication")
                cachedContext = method.invoke(null) as Context
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed lookup leaves the cache null, so the next call tries again.
                throw RuntimeException(e)
            }
        }
        return cachedContext as Context
    }
}
