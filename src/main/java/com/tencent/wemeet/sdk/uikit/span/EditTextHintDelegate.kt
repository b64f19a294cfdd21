/*
 * Backs a CharSequence property with an EditText's hint. The lambda is called on every get and
 * set, so the value lives only in the view.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.widget.EditText
import kotlin.reflect.KProperty

/**
 * edit text hint 属性代理器.
 *
 */
class EditTextHintDelegate(private val lazyTextView: () -> EditText) {

    operator fun getValue(any: Any, property: KProperty<*>): CharSequence {
        return lazyTextView().hint
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: CharSequence) {
        lazyTextView().hint = s
    }
}
