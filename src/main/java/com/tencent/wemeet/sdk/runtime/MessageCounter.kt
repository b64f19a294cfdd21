/*
 * Counts println calls per thread: each call increments only the calling thread's counter, which
 * starts at zero, and getCount returns that thread's total.
 */
package com.tencent.wemeet.sdk.runtime

import android.util.Printer

internal object MessageCounter : Printer {
    private val counter = CounterThreadLocal(0L)

    fun getCount() = counter.count

    override fun println(x: String?) {
        ++counter.count
    }

    private class CounterThreadLocal(private val initialCount: Long) : ThreadLocal<Long>() {
        override fun get() = count

        override fun initialValue() = initialCount

        override fun set(count: Long) {
            this.count = count
        }

        var count: Long
            get() = super.get()!!
            set(count) = super.set(count)
    }
}
