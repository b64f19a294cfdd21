package com.tencent.wemeet.sdk.appcommon

/**
 * Usage statistics, reported by the core.
 */
object Statistics {
    fun stat(name: String, params: Map<String, String>) = nativeStat(name, Variant.ofMap(params).variant)

    @JvmStatic
    private external fun nativeStat(name: String, params: Variant)
}
