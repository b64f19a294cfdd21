/*
 * Backs a MovementMethod property with the TextView's own, fetching the view through the lambda on
 * each access. A ClickableSpan receives clicks only after a method such as LinkMovementMethod is
 * set.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.graphics.Color
import android.text.method.MovementMethod
import android.widget.TextView
import kotlin.reflect.KProperty

/**
 * 控制一个TextView的内容是否可以点击.
 *
 */
class TextViewMovementMethodDelegate(private val lazyView: () -> TextView) {

    operator fun getValue(any: Any, property: KProperty<*>): MovementMethod {
        return lazyView().movementMethod
    }

    operator fun setValue(any: Any, property: KProperty<*>, method: MovementMethod) {
        lazyView().movementMethod = method
        // 点击时的高亮背景设置为透明色
        lazyView().highlightColor = Color.TRANSPARENT
    }
}
