package com.tencent.wemeet.sdk.appcommon.mvvm

/**
 * A host of MVVM views: an activity or a dialog.
 */
interface MVVMLifecycleOwner {
    val mvvmLifecycle: MVVMLifecycle
}
