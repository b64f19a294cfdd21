/*
 * Pairs two read-only Int values set at construction; its companion object declares no members.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ItemCountEvent(
    val type: Int,
    val count: Int
) {
    companion object
}
