package com.tencent.wemeet.sdk.util2

import android.util.TypedValue
import com.tencent.wemeet.sdk.app.AppLifecycleManager

fun Int.dpToPx(): Int {
    // The result truncates toward zero: 3 dp at density 2.625 is 7.875 and gives 7.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        AppLifecycleManager.application.resources.displayMetrics
    ).toInt()
}
