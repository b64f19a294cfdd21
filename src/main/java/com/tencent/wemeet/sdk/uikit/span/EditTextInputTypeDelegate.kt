/*
 * Backs an Int property with an EditText's inputType. Each access calls the supplier lambda, so
 * reads always return the view's current value.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.widget.EditText
import kotlin.reflect.KProperty

/**
 * edit text InputType 属性代理器.
 *
 */
class EditTextInputTypeDelegate(private val lazyTextView: () -> EditText) {

    operator fun getValue(any: Any, property: KProperty<*>): Int {
        return lazyTextView().inputType
    }

    operator fun setValue(any: Any, property: KProperty<*>, inputType: Int) {
        lazyTextView().inputType = inputType
    }
}
