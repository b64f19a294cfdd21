package com.tencent.wemeet.sdk.startup

/**
 * Follows a start-up project: its start, the start of each task, and its end.
 */
interface ProjectListener {
    fun onStart()
    fun onStartupTaskStart(s: String)
    fun onFinish()
}
