/*
 * Backs a click-listener property for a view.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.view.View
import kotlin.reflect.KProperty

/**
 * view onClickListener 属性代理器
 *
 */
class ViewOnClickListenerDelegate(private val lazyView: () -> View) {

    /**
     * The getter returns this field, so a listener set on the view directly is not seen here.
     * Setting null clears the view's listener.
     */
    private var clickListener: View.OnClickListener? = null

    operator fun getValue(any: Any, property: KProperty<*>): View.OnClickListener? {
        return clickListener
    }

    operator fun setValue(any: Any, property: KProperty<*>, listener: View.OnClickListener?) {
        clickListener = listener
        lazyView().setOnClickListener(clickListener)
    }
}
