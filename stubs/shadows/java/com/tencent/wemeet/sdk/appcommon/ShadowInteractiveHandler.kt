/*
 * Stand-in (stubs/): records the answers to the core's UI requests in CoreStandIn under Robolectric.
 */
package com.tencent.wemeet.sdk.appcommon

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(InteractiveHandler::class)
class ShadowInteractiveHandler {
    @Implementation
    fun nativeInteractive(callback: Long, code: Int, data: Variant) = CoreStandIn.answer(callback, code, data)
}
