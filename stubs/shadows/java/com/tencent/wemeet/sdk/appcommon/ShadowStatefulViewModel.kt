/*
 * Stand-in (stubs/): answers StatefulViewModel's native calls under Robolectric through CoreStandIn.
 */
package com.tencent.wemeet.sdk.appcommon

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(StatefulViewModel::class)
class ShadowStatefulViewModel {
    @RealObject
    private lateinit var realObject: StatefulViewModel

    /**
     * Ignores moduleName and type; the handle is a counter from 1.
     */
    @Implementation
    fun nativeCreate(moduleName: String, type: Int): Long = CoreStandIn.create(realObject)

    @Implementation
    fun nativeHandle(ptr: Long, id: Int, param: Variant) = CoreStandIn.handle(ptr, id, param)

    @Implementation
    fun nativeLifecycle(ptr: Long, event: Int) = CoreStandIn.lifecycle(ptr, event)
}
