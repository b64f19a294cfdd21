package com.tencent.wemeet.app.uri.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * uri回调处理.
 */
interface UriHandler {
    /**
     * 处理uri回调.
     * @param uri 要处理的uri.
     * @param bundle 回调其它参数.
     * @return 是否成功.
     */
    fun handle(context: Context, uri: Uri, bundle: Bundle? = null): Boolean
}
