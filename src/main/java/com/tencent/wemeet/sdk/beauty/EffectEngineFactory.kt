/*
 * Supplies YTParvati engines. Because it is a function object, it can be handed straight to lazy
 * as the initializer, and each call creates a new instance.
 */
package com.tencent.wemeet.sdk.beauty

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.youtu.YTParvati

@WemeetModule(
  name = "app"
)
internal object EffectEngineFactory: () -> YTParvati {
    override fun invoke(): YTParvati {
        return create()
    }

    fun create(): YTParvati {
        return YTParvati()
    }
}
