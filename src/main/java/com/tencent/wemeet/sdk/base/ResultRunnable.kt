/*
 * Wraps a Kotlin lambda as a Runnable so one instance can be both posted and removed.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class ResultRunnable(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback.invoke()
    }
}
