/*
 * Marks an "app" module object whose init accepts its arguments and does nothing.
 */
package com.tencent.wemeet.sdk

import android.content.Context

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object AppSdkInitializer {
    fun init(app: Context, appId: String, appUid: String) {
    }
}
