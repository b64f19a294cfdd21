/*
 * Caches the factory result on the first getValue; takeValue returns and clears it, so the next
 * getValue rebuilds.
 */
package com.tencent.wemeet.sdk.util

class LazyValue<T>(private val factory: () -> T) {
    private var value: T? = null

    fun getValue(): T {
        return (value ?: factory.invoke()).also { value = it }
    }

    fun takeValue(): T? {
        return value.also { value = null }
    }
}
