package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Calls a [ServiceInterface] of the main process; the reply goes into the caller's result map, from
 * which RemoteVariant.unwrap reads it.
 */
class ServiceClient(private val proxy: ServiceInterface) {

    fun call(id: Int, param: Variant, result: MutableMap<*, *>) {
        @Suppress("UNCHECKED_CAST")
        (result as MutableMap<String, Any?>)[RemoteVariant.RESULT] = proxy.call(id, param)
    }
}
