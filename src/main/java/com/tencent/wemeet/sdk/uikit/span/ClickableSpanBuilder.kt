package com.tencent.wemeet.sdk.uikit.span

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.util.R

object ClickableSpanBuilder {
    /**
     * 构建具有点击效果的Span.
     *
     * @param context 上下文
     * @param text 要渲染的文本
     * @param start 文本起始坐标
     * @param end 文本结束坐标
     * @param textColor 文本颜色
     * @param onClick 点击事件监听
     */
    fun buildSpan(
        context: Context,
        text: CharSequence,
        start: Int = 0,
        end: Int = text.length,
        @ColorInt textColor: Int = ContextCompat.getColor(context, R.color.wm_b3),
        onClick: (View.() -> Unit)? = null
    ): Spannable {
        // The text is copied into a new builder, so the caller's CharSequence is left unchanged.
        return SpannableStringBuilder(text).apply {
            // start and end must lie within the text, or setSpan throws. EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge outside the clickable range.
            setSpan(ColorClickableSpan(context, textColor, onClick), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
