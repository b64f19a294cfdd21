/*
 * Stand-in (stubs/): answers calls to the core's services under Robolectric through CoreStandIn
 * (a service is known by its id; ShadowModuleRuntime hands it out) and hands its events to the
 * subscribers.
 */
package com.tencent.wemeet.sdk.appcommon

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(Service::class)
class ShadowService {
    @RealObject
    private lateinit var realObject: Service

    private val id: Int
        get() = Service::class.java.getDeclaredField("nativeRef").apply { isAccessible = true }.getLong(realObject).toInt()

    @Implementation
    fun call(func: Int, params: Variant?, outParams: Variant?) = CoreStandIn.callService(id, func, params, outParams)

    @Implementation
    fun call(func: Int, params: Variant.Map, outParams: Variant.Map?) = CoreStandIn.callService(id, func, params.variant, outParams?.variant)

    @Implementation
    fun subscribe(eventId: Int, callback: Service.OnEventCallback) = CoreStandIn.subscribe(id, eventId, callback)

    @Implementation
    fun unsubscribeAll() {
        CoreStandIn.unsubscribeAll(id)
    }
}

@Implements(ModuleRuntime::class)
class ShadowModuleRuntime {
    @Implementation
    fun nativeGetService(moduleName: String, id: Int): Long = id.toLong()
}
