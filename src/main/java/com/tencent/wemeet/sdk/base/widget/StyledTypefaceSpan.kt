/*
 * A span that puts its own typeface on the paint for both measuring and drawing. Any bold or
 * italic that the paint's previous typeface had, but the new one lacks, is imitated with fake bold
 * and skew.
 */
package com.tencent.wemeet.sdk.base.widget

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * StyledTypefaceSpan 自定义的 TypefaceSpan，可用于指定字体样式。
 */
@WemeetModule(name = "app")
class StyledTypefaceSpan(family: String, private val typeface: Typeface) :
    TypefaceSpan(family) {

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeFace(paint, typeface)
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeFace(ds, typeface)
    }

    private fun applyTypeFace(left: Paint, tf: Typeface) {
        val old = left.typeface
        val oldStyle = old?.style ?: 0
        // The result keeps the style bits of the old typeface that are missing from the new one.
        // For example, an old BOLD_ITALIC (3) with a new ITALIC (2) gives 3 and not 2 = 1, so only
        // fake bold is applied.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            left.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            // A negative skew slants the glyphs to the right, imitating italic.
            left.textSkewX = -0.25f
        }
        left.typeface = tf
    }
}
