/*
 * Maps a Boolean property onto a view's visibility.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.view.View
import kotlin.reflect.KProperty

/**
 * view visibility 属性代理器.
 *
 */
class ViewVisibilityDelegate(private val lazyView: () -> View) {

    operator fun getValue(any: Any, property: KProperty<*>): Boolean {
        // INVISIBLE and GONE both read as false.
        return lazyView().visibility == View.VISIBLE
    }

    operator fun setValue(any: Any, property: KProperty<*>, visible: Boolean) {
        // False uses GONE, so the hidden view also gives up its layout space.
        lazyView().visibility = if (visible) View.VISIBLE else View.GONE
    }
}
