/*
 * Builds and shows a toast from a Variant map holding flags, content, duration and icon.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.uikit.toast.Toast2

@WemeetModule(name = "app")
object ToastUtil {
    private const val FLAG_SHOW_SYSTEM_TOAST = 1

    fun showToast(ctx: Context, param: Variant.Map) {
        val flags = param.getInt("flags")
        val content = param.getString("content")
        val duration: Int = Toast2.toDurationType(param.getInt("duration"))

        // Bit 1 of flags selects a system toast, which ignores the icon; otherwise the icon is
        // read and a typed Toast2 is made. Example: flags 3 chooses the system toast, flags 2 the
        // typed one.
        val toast = if ((flags and FLAG_SHOW_SYSTEM_TOAST) != 0) {
            SystemToast.makeWithIcon(ctx, content, duration)
        } else {
            val icon = param.getInt("icon")
            Toast2.makeTyped(ctx, icon, content, duration)
        }

        toast.show()
    }
}
