/*
 * Backs a CharSequence property with a TextView's text. The property is read and written through
 * the lambda on every access, so the view holds the only value.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.widget.TextView
import kotlin.reflect.KProperty

class TextViewTextDelegate(private val lazyTextView: () -> TextView) {

    operator fun getValue(any: Any, property: KProperty<*>): CharSequence {
        return lazyTextView().text
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: CharSequence) {
        lazyTextView().text = s
    }
}
