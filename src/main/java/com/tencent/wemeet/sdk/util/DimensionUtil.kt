/*
 * Converts dp values and dimension resources to pixels using the application's display metrics, so
 * callers need no Context.
 */
package com.tencent.wemeet.sdk.util

import androidx.annotation.DimenRes
import com.tencent.wemeet.sdk.base.AppGlobals
import kotlin.jvm.JvmStatic

object DimensionUtil {
    /**
     * dp转px
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val density = AppGlobals.application.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which is
        // 28.
        return (dp * density + 0.5f).toInt()
    }

    fun dimenToPx(@DimenRes resId: Int): Int {
        val resources = AppGlobals.application.resources
        return resources.getDimensionPixelSize(resId)
    }

    fun getDimension(@DimenRes resId: Int): Float {
        return AppGlobals.application.resources.getDimension(resId)
    }
}
