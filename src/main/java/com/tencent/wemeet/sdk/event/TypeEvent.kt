/*
 * Carries a single read-only Int value that is set at construction.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class TypeEvent(val type: Int)
