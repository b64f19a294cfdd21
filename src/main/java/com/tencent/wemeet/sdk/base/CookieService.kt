/*
 * Gets cookies from the remote app-common service by sending the url, cookie and parameter type as
 * a map to call 0 of a ServiceClient and returning the unwrapped reply as a string.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteVariant
import com.tencent.wemeet.sdk.appcommon.remote.ServiceClient
import com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface

@WemeetModule(name = "app")
class CookieService(
    proxy: ServiceInterface
) {
    private val serviceClient = ServiceClient(proxy)

    fun getCookie(url: String, cookie: String, paramType: Int = 0): String {
        val result = mutableMapOf<String, Any?>()
        serviceClient.call(
            0,
            RemoteVariant.wrap(
                mapOf(
                    "url" to url,
                    "cookie" to cookie,
                    "param_type" to paramType
                )
            ),
            result
        )
        // The cast throws ClassCastException if the reply does not unwrap to a String.
        return RemoteVariant.unwrap(result) as String
    }
}
