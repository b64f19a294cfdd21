/*
 * Builds a clickable row that inflates wm_view_double_text into itself with 16dp horizontal and
 * 10dp vertical padding, then applies WmView styleable attributes; its only public API is the
 * title property, which writes through a delegate bound to tv_title.
 */
package com.tencent.wemeet.sdk.uikit.readonly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R

class WmDoubleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleDelegate = TextViewTextDelegate(TitleViewProvider())

    var title: CharSequence by titleDelegate

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_double_text, this, true)
        val hPadding = DimensionUtil.dpToPx(16f)
        val vPadding = DimensionUtil.dpToPx(10f)
        setPadding(hPadding, vPadding, hPadding, vPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true

        StyleableApplier.applyStyleable(this, WmDoubleTextView::class.java, attrs, defStyleAttr, R.styleable.WmView)
    }

    /**
     * Inner so it can call findViewById on this view. The lookup waits until the delegate asks,
     * because titleDelegate is built before init inflates the layout.
     */
    private inner class TitleViewProvider(): () -> TextView {
        override fun invoke(): TextView {
            return findViewById(R.id.tv_title)
        }
    }

    companion object {
    }
}
