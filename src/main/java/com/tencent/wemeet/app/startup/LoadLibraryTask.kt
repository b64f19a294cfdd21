/*
 * Loads the app's native libraries one at a time in list order, through PatchManager when it is
 * enabled and through System.loadLibrary otherwise; because PatchManager's enabled flag is false,
 * every library goes through System.loadLibrary.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.app.support.PatchManager
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.startup.StartupTask

class LoadLibraryTask (name: String = "LoadLibraryTask") : StartupTask(name, true) {
    override fun run() {
        val libNames = mutableListOf("ImSDK", "xcast", "xnn_invoker", "wemeet_framework_common", "wemeet_app_sdk", "YTCLGLUploader")
        libNames.forEach {
            WeMeetLog.i("Log", "loadLibrary: $it")
            if (PatchManager.isEnabled()) {
                PatchManager.loadLibrary(AppLifecycleManager.application, it)
            } else {
                System.loadLibrary(it)
            }
        }
    }
}
