/*
 * Wraps one private Boolean that outside code can read only through isOpenWaitingRoom.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class WaitingRoomEvent(private val openWaitingRoom : Boolean) {
    fun isOpenWaitingRoom(): Boolean = openWaitingRoom
}
