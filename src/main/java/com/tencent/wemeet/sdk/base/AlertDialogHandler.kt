/*
 * Builds dialogs for view-model alert requests by handing each request to the owning BaseActivity.
 * onBuild wraps the native callback handle in an InteractiveHandler, and the activity's
 * createNativeDialog turns that handler and the parameter map into a Dialog, which may be null.
 */
package com.tencent.wemeet.sdk.base

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * AlertDialogHandler.kt:
 *
 * Description: 处理 UIAlert 业务
 */
@WemeetModule(name = "app")
class AlertDialogHandler(ctx: BaseActivity) : StatefulViewModel.UIAlertHandler() {

    private val activity = ctx

    companion object {

    }

    override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(
                "Log",
                activity.javaClass.simpleName + ": param = " + param + ", callback =" + callback + ","
            )
        }
        val handler = InteractiveHandler(callback)
        return activity.createNativeDialog(handler, param)
    }
}
