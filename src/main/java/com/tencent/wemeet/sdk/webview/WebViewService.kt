/*
 * Wraps a remote ServiceInterface in a ServiceClient and exposes calls 0 and 1, which read and
 * write one boolean through RemoteVariant wrapping.
 */
package com.tencent.wemeet.sdk.webview

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteVariant
import com.tencent.wemeet.sdk.appcommon.remote.ServiceClient
import com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface

@WemeetModule(name = "app")
class WebViewService(proxy: ServiceInterface) {
    private val client = ServiceClient(proxy)
    fun getForceSysWebView(): Boolean {
        val response = mutableMapOf<Any, Any>()
        client.call(0, RemoteVariant.wrap(""), response)
        // The cast throws if the reply does not unwrap to a Boolean.
        return RemoteVariant.unwrap(response) as Boolean
    }

    fun setForceSysWebView(value: Boolean) {
        val response = mutableMapOf<Any, Any>()
        client.call(1, RemoteVariant.wrap(value), response)
    }
}
