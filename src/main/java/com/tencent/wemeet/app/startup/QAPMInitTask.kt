/*
 * Startup task that initialises Analytics with the application context; AppInitializer.initSdk
 * makes the same call.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.app.analytics.Analytics
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.startup.StartupTask

internal class QAPMInitTask (name: String = "QAPMInitTask") : StartupTask(name) {
    override fun run() {
        Analytics.init(AppLifecycleManager.application, "YOUR_QAPM_UUID")
    }
}
