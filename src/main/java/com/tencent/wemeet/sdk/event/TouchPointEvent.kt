/*
 * Carries two read-only Int values, rawX and rawY, fixed at construction.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class TouchPointEvent(
    val rawX: Int,
    val rawY: Int
)
