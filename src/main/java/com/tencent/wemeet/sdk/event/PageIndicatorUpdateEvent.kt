/*
 * Data class of two read-only Ints; when currentPage is omitted, it defaults to -1.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
data class PageIndicatorUpdateEvent(
    val pageCount: Int,
    val currentPage: Int = -1
)
