package com.tencent.wemeet.sdk.base

/**
 * The app's globals under the name some callers use in this package: AppLifecycleManager's.
 */
typealias AppGlobals = com.tencent.wemeet.sdk.app.AppLifecycleManager
