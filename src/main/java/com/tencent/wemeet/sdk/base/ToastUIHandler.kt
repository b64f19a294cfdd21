package com.tencent.wemeet.sdk.base

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ToastUtil

/**
 * Shows the toast requests of [vm] on [activity], with the keys of the app's own toasts
 * (ToastUtil): "content" the text, "duration" in ms (up to 2000 is short), "icon" 1 for the success
 * icon, "flags" bit 1 for a system toast. Requests that come while [vm] is detached or [activity]
 * is finishing are dropped. A toast needs no answer, so no dialog is returned.
 */
@WemeetModule(name = "app")
class ToastUIHandler(private val vm: StatefulViewModel, private val activity: BaseActivity) :
    StatefulViewModel.UIAlertHandler() {

    override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
        if (vm.isAttached && !activity.isFinishing) {
            ToastUtil.showToast(activity, param)
        }
        return null
    }
}
