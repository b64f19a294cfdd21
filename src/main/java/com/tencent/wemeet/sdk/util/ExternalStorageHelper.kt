/*
 * Reports the external storage mode through Environment.isExternalStorageLegacy, which exists from
 * API 29; below 29 both checks return false, and on 29 or later they always return opposite
 * values.
 */
package com.tencent.wemeet.sdk.util

import android.os.Build
import android.os.Environment
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object ExternalStorageHelper {
    /**
     * app是targetSdk = Q 或者 R 且 设置了requestLegacyExternalStorage或preserveLegacyExternalStorage时为true
     */
    fun isLegacyExternalStorage(): Boolean {
        return if (Build.VERSION.SDK_INT < 29) false else Environment.isExternalStorageLegacy()
    }

    /**
     * app是targetSdk >= Q 且没有设置requestLegacyExternalStorage和preserveLegacyExternalStorage时为true,及开启分区存储时为true
     */
    fun isScopedStorage(): Boolean {
        val isScopedStorage = Build.VERSION.SDK_INT >= 29 && Environment.isExternalStorageLegacy() == false
        return isScopedStorage
    }

}
