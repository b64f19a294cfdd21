/*
 * Builds a clickable row by inflating wm_view_to_list_choice into itself, then exposes setters
 * that reach the inflated children by id: tv_title for the title, tv_des for a left drawable and
 * clicks, and tv_arrow_des for text, colour, a right drawable and clicks. Each setter looks its
 * child up with findViewById on every call instead of caching it. Most setters return the view
 * itself so calls can be chained.
 */
package com.tencent.wemeet.sdk.uikit.multiply

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setLeftCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R

class WmMultiplyChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created as a field before init runs, so it gets a provider instead of the TextView; the
     * lookup only succeeds once the layout below is inflated.
     */
    private val titleDelegate = TextViewTextDelegate(TitleViewProvider())

    var title: CharSequence by titleDelegate

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_to_list_choice, this, true)
        val hPadding = DimensionUtil.dpToPx(16f)
        val vPadding = DimensionUtil.dpToPx(10f)
        setPadding(hPadding, vPadding, hPadding, vPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true

        // Runs after inflation, so child views exist if the applier touches them. It also runs
        // after the padding and background calls, so any such values it sets take precedence.
        StyleableApplier.applyStyleable(this, WmMultiplyChoiceView::class.java, attrs, defStyleAttr, R.styleable.WmView)
    }

    fun withTitle(title: CharSequence): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    fun setDescAppearance(resource: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_des).setLeftCompoundDrawablesWithIntrinsicBounds(resource)
        return this
    }

    fun setArrowDescAppearance(resource: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).setRightCompoundDrawablesWithIntrinsicBounds(resource)
        return this
    }

    fun setArrowDesc(arrowDesc: CharSequence): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).text = arrowDesc
        return this
    }

    fun setArrowDescColor(color: Int): WmMultiplyChoiceView {
        findViewById<TextView>(R.id.tv_arrow_des).setTextColor(color)
        return this
    }

    fun setDescTextClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.tv_des).setOnClickListener(listener)
    }

    /**
     * The lambda overload discards the clicked view. Either overload replaces any listener
     * tv_arrow_des already had.
     */
    fun setArrowDescClickListener(onClick: () -> Unit) {
        findViewById<TextView>(R.id.tv_arrow_des).setOnClickListener {
            onClick()
        }
    }

    fun setArrowDescClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.tv_arrow_des).setOnClickListener(listener)
    }

    fun getTitleView(): TextView {
        return findViewById<TextView>(R.id.tv_title)
    }

    private inner class TitleViewProvider(): () -> TextView {
        override fun invoke(): TextView {
            return findViewById(R.id.tv_title)
        }
    }
}
