/*
 * Reports a private Boolean through isActive; the flag starts as false when an instance is
 * created.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class StateEvent {
    private var active = false

    fun isActive(): Boolean = active
}
