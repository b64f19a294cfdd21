/*
 * Backs a drawable resource-id property for an ImageView.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import kotlin.reflect.KProperty

/**
 * image view resource 属性代理器.
 *
 */
class ImageViewResourceDelegate(private val lazyImg: () -> ImageView) {

    /**
     * The getter returns this field, never the view. It stays -1 until the first set.
     */
    private var imageResId = -1

    operator fun getValue(any: Any, property: KProperty<*>): Int {
        return imageResId
    }

    operator fun setValue(any: Any, property: KProperty<*>, @DrawableRes resId: Int) {
        imageResId = resId
        // Setting any id also makes the image visible.
        lazyImg().visibility = View.VISIBLE
        lazyImg().setImageResource(resId)
    }
}
