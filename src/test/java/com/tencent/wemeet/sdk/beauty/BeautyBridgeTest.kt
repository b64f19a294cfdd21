/*
 * Starts BeautyBridge through InitBeautyBridgeTask and feeds it an effect level, a filter and a
 * frame. It then reads private fields of BeautyBridge.beaty by reflection to see what reached the
 * engine. The application is registered before the task runs.
 */
package com.tencent.wemeet.sdk.beauty

import com.tencent.wemeet.app.startup.InitBeautyBridgeTask
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class BeautyBridgeTest {
    /**
     * Reads the named private field from the object held in BeautyBridge.beaty; a name that does
     * not exist throws NoSuchFieldException.
     */
    private fun engine(field: String): Any? =
        BeautyBridge.beaty.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(BeautyBridge.beaty)

    @Test
    fun theStartedBridgeHandsEffectsAndFramesToTheEngine() {
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        InitBeautyBridgeTask().run()
        BeautyBridge.setParam(3, 40)
        BeautyBridge.updateFilter(1, "lut/natural.png")
        val frame = ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4))
        BeautyBridge.process(frame, 1, 1, 90)

        assertEquals(mapOf(3 to 40), engine("effectLevels"))
        assertEquals(mapOf(1 to "lut/natural.png"), engine("luts"))
        // The engine turns the frame back by the angle it was taken at.
        assertEquals(270, engine("rotation"))
        // The frame's bytes come back unchanged after process.
        assertEquals(listOf<Byte>(1, 2, 3, 4), frame.array().toList())
    }
}
