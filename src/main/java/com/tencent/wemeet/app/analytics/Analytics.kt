/*
 * Groups analytics calls for startup, user id, and entering and leaving scenes; every body is
 * empty, so each call does nothing.
 */
package com.tencent.wemeet.app.analytics

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object Analytics {
    fun init(context: Context, uuid: String) {
    }

    fun setUserId(userId: String) {
    }

    fun enterScene(sceneName: String) {
    }

    fun exitScene(sceneName: String) {
    }
}
