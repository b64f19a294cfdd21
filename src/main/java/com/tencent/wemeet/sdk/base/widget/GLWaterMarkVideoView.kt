package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The in-meeting layer that lays the watermark over the video. The video renderer is native and not here, so the
 * layer draws nothing; [bitmap] is a new snapshot of what its parent shows (null before layout), in the parent's
 * coordinates.
 */
@WemeetModule(name = "app")
class GLWaterMarkVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val bitmap: Bitmap?
        get() {
            val parentView = parent as? View ?: return null
            if (parentView.width == 0 || parentView.height == 0) {
                return null
            }
            return Bitmap.createBitmap(parentView.width, parentView.height, Bitmap.Config.ARGB_8888)
                .also { parentView.draw(Canvas(it)) }
        }
}
