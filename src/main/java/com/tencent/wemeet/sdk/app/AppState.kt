package com.tencent.wemeet.sdk.app

/**
 * State of hosting application
 */
enum class AppState {
    /**
     * Set by AppLifecycleManager from the started-activity count; it starts as BACKGROUND.
     */
    FOREGROUND, BACKGROUND
}
