package com.tencent.wemeet.sdk.init

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.Calendar

/**
 * The period traffic readings are summed over: the current calendar month.
 */
@WemeetModule(name = "app")
object TrafficPeriod {
    /** The first moment of the current month, local time, in epoch milliseconds. */
    fun monthStart(): Long = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
