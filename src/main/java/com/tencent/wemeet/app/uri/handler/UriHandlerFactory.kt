/*
 * Hands out URI callback handlers by scheme type.
 */
package com.tencent.wemeet.app.uri.handler

import com.tencent.wemeet.app.uri.handler.impl.DefaultUriHandler

/**
 * 处理uri回调工厂类.
 */
object UriHandlerFactory {

    /**
     * scheme类型.
     */
    enum class UriSchemeType {
        /** 默认scheme类型. */
        Default,
        ContentScheme
    }

    /**
     * The type is ignored; each call returns a new DefaultUriHandler.
     */
    fun create(type: UriSchemeType): UriHandler {
        return DefaultUriHandler()
    }
}
