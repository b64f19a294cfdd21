/*
 * Backs a text-color property for a TextView.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.graphics.Color
import android.widget.TextView
import androidx.annotation.ColorInt
import kotlin.reflect.KProperty

/**
 * text view color 属性代理器.
 *
 */
class TextViewTextColorDelegate(private val lazyTextView: () -> TextView) {

    /**
     * The getter returns this field, not the view's color. It reads black until the first set,
     * whatever color the view really shows.
     */
    private var textColor = Color.BLACK

    operator fun getValue(any: Any, property: KProperty<*>): Int {
        return textColor
    }

    operator fun setValue(any: Any, property: KProperty<*>, @ColorInt color: Int) {
        textColor = color
        lazyTextView().setTextColor(color)
    }
}
