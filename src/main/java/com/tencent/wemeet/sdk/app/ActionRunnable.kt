/*
 * Wraps a Kotlin lambda as a Runnable so it can be posted to an Android Handler.
 */
package com.tencent.wemeet.sdk.app

internal class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
