/*
 * A FrameLayout that inflates one of three toast layouts, chosen by style. If an icon is given, it
 * is set as the left drawable of tvContent, with padding that depends on the style. The message
 * text is read and written through content, which the delegate ties to tvContent. The factories
 * set content only after construction.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.util.R

internal class ToastView constructor(
    context: Context,
    iconDrawable: Drawable?,
    style: Int
) : FrameLayout(context) {

    companion object ToastViewCompanion {
        const val STYLE_THIN = 0
        const val STYLE_FAT = 1
        const val STYLE_SEMICIRCLE = 2
    }

    init {
        inflate(
            context,
            when (style) {
                STYLE_THIN -> R.layout.layout_toast_thin
                STYLE_SEMICIRCLE -> R.layout.layout_toast_semicircle
                else -> R.layout.layout_toast_fat
            },
            this
        )
        // With a null icon, the TextView keeps its layout's drawables and padding.
        iconDrawable?.let {
            val content = findViewById<TextView>(R.id.tvContent)
            content.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            if (style == STYLE_SEMICIRCLE) {
                val pad = resources.getDimensionPixelOffset(R.dimen.wm_toast_semicircle_icon_padding)
                content.compoundDrawablePadding = pad
            } else {
                val pad = resources.getDimensionPixelOffset(R.dimen.wm_toast_icon_padding)
                content.compoundDrawablePadding = pad
            }
        }
    }

    /**
     * This is declared after the init block, so the delegate is created only after the layout has
     * been inflated.
     */
    private val contentLazy = TextViewTextDelegate { findViewById<TextView>(R.id.tvContent) }
    var content by contentLazy
}
