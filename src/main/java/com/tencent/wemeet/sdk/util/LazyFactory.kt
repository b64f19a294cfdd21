@file:JvmName("LazyFactory")

package com.tencent.wemeet.sdk.util

/**
 * 用 [initializer] 创建 [Memoizer]
 */
fun <T, V> create(initializer: (T) -> V): Memoizer<T, V> {
    // Only wraps the initializer; the file-level JvmName makes this callable from Java as
    // LazyFactory.create.
    return Memoizer(initializer)
}
