/*
 * A single shared object that turns a dimension resource id into a whole-pixel offset, callable as
 * a PixelTuner or as a plain function.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Resources
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object PixelOffsetFunctionThree : Function2<Resources, Int, Int>, PixelTuner {
    override fun getDimenPixelOffset(resources: Resources, id: Int) = resources.getDimensionPixelOffset(id)

    /**
     * Both entry points return the same value, and an unknown id throws
     * Resources.NotFoundException.
     */
    override fun invoke(resources: Resources, id: Int) = getDimenPixelOffset(resources, id)
}
