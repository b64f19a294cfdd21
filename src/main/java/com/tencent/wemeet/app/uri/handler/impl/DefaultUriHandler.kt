/*
 * Fallback handler that logs the uri and bundle and reports failure.
 */
package com.tencent.wemeet.app.uri.handler.impl

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.tencent.wemeet.app.uri.handler.UriHandler
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

/**
 * 默认uri回调处理.
 */
open class DefaultUriHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, bundle: Bundle?): Boolean {
        WeMeetLog.i("Log", "uri = $uri, bundle = $bundle")
        // Returning false tells callers the uri was not handled; subclasses can override handle to
        // change this.
        return false
    }
}
