package com.tencent.wemeet.sdk.base

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Shows or hides [activity]'s loading dialog at a view model's request. Keys: "show" (true shows
 * the dialog, false or absent hides it), "text" (the line under the spinner; none when blank) and
 * "cancelable" (the back key may close it). The activity shows the dialog itself, so none is
 * returned.
 */
@WemeetModule(name = "app")
class LoadingUIHandler(private val activity: BaseActivity) : StatefulViewModel.UIAlertHandler() {

    override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
        if (param.getBoolean("show")) {
            activity.showLoading(param.getString("text"), param.getBoolean("cancelable"))
        } else {
            activity.dismissLoading()
        }
        return null
    }
}
