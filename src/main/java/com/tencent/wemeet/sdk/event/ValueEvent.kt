/*
 * Wraps a single Variant.Map in the read-only property value, which is set at construction.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ValueEvent(val value: Variant.Map)
