package com.tencent.wemeet.sdk.util

/**
 * Computes the value of each key once with [initializer] and keeps it for later calls.
 */
class Memoizer<T, V>(private val initializer: (T) -> V) {
    private val values = HashMap<T, V>()

    @Synchronized
    operator fun get(key: T): V = values.getOrPut(key) { initializer(key) }

    operator fun invoke(key: T): V = get(key)
}
