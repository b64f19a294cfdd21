package com.tencent.wemeet.sdk.util

import android.app.Activity
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object ActivityUtil {
    /** Swiping back needs a screen to go back to: the activity must not be the root of its task. */
    fun canSwipeBack(activity: Activity): Boolean = !activity.isTaskRoot
}
