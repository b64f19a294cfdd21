/*
 * Routes beauty-effect settings and frame rendering to one YTParvati engine, created lazily and
 * held by a singleton. init runs the library's global initialisation with a Context. setParam and
 * updateFilter add effects or lookup tables and log each value, and process renders a ByteBuffer
 * frame after setting the rotation.
 */
package com.tencent.wemeet.sdk.beauty

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.youtu.YTParvati
import java.nio.ByteBuffer

@WemeetModule(
  name = "app"
)
object BeautyBridge {

    /**
     * The engine is built on first access, with EffectEngineFactory acting directly as the lazy
     * initializer function.
     */
    val beaty:YTParvati by lazy(EffectEngineFactory)

    fun init(ctx: Context) {
        YTParvati.GlobalInitYTParvati(ctx)
    }

    fun setParam(param:Int, value:Int) {
        beaty.addEffect(param, value)
        WeMeetLog.logInfo("$param,val:$value")
    }

    fun updateFilter(param:Int, value:String) {
        beaty.addLut(param, value)
        WeMeetLog.logInfo("$param,val:$value")
    }

    fun process(buff: ByteBuffer, width: Int, height: Int, processAngle:Int)
    {
        // The rotation passed is the complement of processAngle: 90 becomes 270, and 0 becomes
        // 360.
        beaty.setRotate(360 - processAngle)
        beaty.doRender(width, height, buff)
    }
}
