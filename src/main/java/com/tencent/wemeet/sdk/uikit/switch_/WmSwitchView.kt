/*
 * Builds a row with a title, a checkbox acting as the switch, and top and bottom dividers, all
 * inflated from wm_view_switch into itself. The title and the two divider visibilities are
 * delegated properties. Each delegate gets a provider that finds its child view by id only when
 * asked, since the delegates are created before init inflates the layout. Checked state and
 * listeners go straight to the cb_btn checkbox, which is found afresh on every call.
 */
package com.tencent.wemeet.sdk.uikit.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewVisibilityDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R

class WmSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleDelegate = TextViewTextDelegate(TitleViewProvider())
    private val topDividerDelegate = ViewVisibilityDelegate(TopDividerViewProvider())
    private val bottomDividerDelegate = ViewVisibilityDelegate(BottomDividerViewProvider())

    var title: CharSequence by titleDelegate
    var topDividerVisibility: Boolean by topDividerDelegate
    var bottomDividerVisibility: Boolean by bottomDividerDelegate

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_switch, this, true)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true

        val checkBox = findViewById<CheckBox>(R.id.cb_btn)
        checkBox.expandTouchArea()

        StyleableApplier.applyStyleable(this, WmSwitchView::class.java, attrs, defStyleAttr, R.styleable.WmView)

        // Set after applyStyleable, so this height holds even if the applier had set a minimum
        // height from attributes.
        minHeight = DimensionUtil.dimenToPx(R.dimen.wm_normal_view_height)
    }

    fun withTitle(title: CharSequence): WmSwitchView {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    /**
     * A click listener fires only for taps, not for withChecked or toggleCheckBox; use
     * setOnCheckedChangeListener to see those changes too.
     */
    fun setCheckBoxClickListener(listener: View.OnClickListener) {
        findViewById<CheckBox>(R.id.cb_btn).setOnClickListener(listener)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        findViewById<CheckBox>(R.id.cb_btn).setOnCheckedChangeListener(listener)
    }

    fun isChecked(): Boolean {
        val checkBox = findViewById<CheckBox>(R.id.cb_btn)
        return checkBox.isChecked
    }

    /**
     * Fires the OnCheckedChangeListener only if the state actually changes: calling
     * withChecked(true) on an already checked box calls nothing.
     */
    fun withChecked(checked: Boolean): WmSwitchView {
        with(findViewById<CheckBox>(R.id.cb_btn)) {
            isChecked = checked
        }

        return this
    }

    /**
     * Flips the state, so any checked-change listener is invoked on every call.
     */
    fun toggleCheckBox() {
        findViewById<CheckBox>(R.id.cb_btn).toggle()
    }

    private inner class TitleViewProvider(): () -> TextView {
        override fun invoke(): TextView {
            return findViewById(R.id.tv_title)
        }
    }

    private inner class TopDividerViewProvider(): () -> View {
        override fun invoke(): View {
            return findViewById(R.id.topDivider)
        }
    }

    private inner class BottomDividerViewProvider(): () -> View {
        override fun invoke(): View {
            return findViewById(R.id.bottomDivider)
        }
    }
}
