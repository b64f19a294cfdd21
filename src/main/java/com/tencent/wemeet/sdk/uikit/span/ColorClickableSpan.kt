/*
 * Draws part of a text in a fixed color with no underline. A click on it runs the optional lambda,
 * with the clicked view as receiver; with no lambda a click does nothing.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

/**
 * 以指定颜色显示、不带下划线的可点击span.
 *
 * 如果设置了点击事件，则点击后会触发点击事件.
 *
 */
class ColorClickableSpan(
    private val context: Context,
    @ColorInt private val textColor: Int,
    private val onClick: (View.() -> Unit)?
) :
    ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // The base call sets the link color and an underline first, so the two lines below must
        // come after it to override both.
        super.updateDrawState(ds)
        ds.color = textColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        onClick?.invoke(widget)
    }
}
