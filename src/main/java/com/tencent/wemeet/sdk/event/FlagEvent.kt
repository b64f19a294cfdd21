/*
 * Wraps one private Boolean that outside code can read only through isEnabled.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class FlagEvent(private val newValue: Boolean) {
    fun isEnabled(): Boolean = newValue
}
