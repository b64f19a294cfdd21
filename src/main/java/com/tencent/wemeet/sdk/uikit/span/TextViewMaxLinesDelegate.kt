/*
 * Backs an Int property with a TextView's maxLines. The supplier lambda is called on each get and
 * set, so the value is never stored in the delegate.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.widget.TextView
import kotlin.reflect.KProperty

/**
 * text view maxLines 属性的代理实现
 *
 * @param lazyTextView 延迟加载TextView
 */
class TextViewMaxLinesDelegate(private val lazyTextView: () -> TextView) {

    operator fun getValue(any: Any, property: KProperty<*>): Int {
        return lazyTextView().maxLines
    }

    operator fun setValue(any: Any, property: KProperty<*>, maxLines: Int) {
        lazyTextView().maxLines = maxLines
    }
}
