package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The headers of a web page's request: the page's own extra headers, and the name of the page
 * that asks (its source), when it has one.
 */
@WemeetModule(name = "app")
object WebHeaderBuilder {
    fun build(source: String, url: String, extras: Map<String, String>, flags: Int): Map<String, String> =
        if (source.isEmpty()) extras else extras + (SOURCE_HEADER to source)

    private const val SOURCE_HEADER = "X-Request-Source"
}
