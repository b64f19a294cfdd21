package com.tencent.wemeet.sdk.app

/**
 * The app's globals (its application, the main thread's queue) under the name some callers use:
 * they are AppLifecycleManager's.
 */
typealias AppGlobals = AppLifecycleManager
