package com.tencent.wemeet.sdk.startup

/**
 * One step of the app's start-up. A task runs once every task it comes after has finished; with
 * [runOnMainThread] it runs on the main thread, otherwise on a start-up worker thread.
 */
abstract class StartupTask(val name: String, val runOnMainThread: Boolean = false) {
    abstract fun run()
}
