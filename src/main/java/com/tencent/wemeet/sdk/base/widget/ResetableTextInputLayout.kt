/*
 * A TextInputLayout that adds a clear button beside its EditText. Each addView call retries
 * attachClearButton until an EditText with a ViewGroup parent exists. That step puts an ImageView
 * into the parent and reserves space with an invisible end drawable. One listener object then
 * serves as both the text watcher and the click handler. The button is visible only while the
 * field has text and focus, and it is re-checked on text changes and drawable state changes.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.material.textfield.TextInputLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.util2.dpToPx

import androidx.core.widget.TextViewCompat

@WemeetModule(name = "app")
class ResetableTextInputLayout
@JvmOverloads
constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
    TextInputLayout(ctx, attrs, style) {
    // Non-null once attached; the check in attachClearButton keeps every later addView from adding
    // a second button.
    private var clearButton: View? = null

    private fun createClearButton() = ImageView(context).apply {
        // 设置图片
        setImageResource(R.drawable.ic_input_clear)
        // 设置背景
        setBackgroundResource(android.R.color.transparent)
        // Horizontal padding of 4dp on each side.
        setPaddingRelative(4.dpToPx(), 0, 4.dpToPx(), 0)
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // The params are FrameLayout ones, placing the button at the end and centred
            // vertically in its parent.
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
    }

    // Measures the anchor with UNSPECIFIED to get its natural width, then builds a 1px-high
    // drawable with no colour set and that width. As the end compound drawable, it stops the text
    // before it runs under the button.
    private fun createBottomLineDrawable(anchor: View) =
        ColorDrawable().also { drawable ->
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            anchor.measure(spec, spec)
            drawable.setBounds(0, 0, anchor.measuredWidth, 1)
        }

    private fun updateClearButtonVisibility() {
        // Before attach this does nothing; the null check also covers calls made during
        // construction.
        clearButton?.apply {
            visibility =
                if (NonEmptyFocusCheck.hasTextAndFocus(editText)) View.VISIBLE else View.GONE
        }
    }

    private fun attachClearButton() {
        if (clearButton != null) return
        // If no EditText has been added yet, or its parent is not a ViewGroup, nothing is attached
        // and a later addView tries again.
        editText?.let { edit ->
            ParentGetter.getParentGroup(edit)?.let { group ->
                val clearView = createClearButton()
                val bottomLine: Drawable = createBottomLineDrawable(clearView)
                // 添加清空按钮
                val listener = ClearButtonListener()
                // Only the end slot is replaced; the other compound drawables stay.
                EditTextEndDrawableSetter.setEndDrawable(edit, bottomLine)
                edit.addTextChangedListener(listener)
                clearView.setOnClickListener(listener)
                group.addView(clearView)
                clearButton = clearView
                // Sets the initial state, which is hidden unless the field already has focus and
                // text.
                updateClearButtonVisibility()
            }
        }
    }

    // Runs after every child addition; only the first attempt that finds an EditText with a
    // ViewGroup parent takes effect.
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        attachClearButton()
    }

    // Focus changes alter drawable state, so this shows or hides the button on focus gain or loss.
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateClearButtonVisibility()
    }

    @WemeetModule(name = "app")
    private object NonEmptyFocusCheck {
        /**
         * False when there is no EditText, when it is empty, or when it is unfocused.
         */
        fun hasTextAndFocus(editText: EditText?): Boolean =
            editText != null && !editText.text.isNullOrEmpty() && editText.isFocused
    }

    @WemeetModule(name = "app")
    private object EditTextEndDrawableSetter {
        fun setEndDrawable(editText: EditText, drawable: Drawable) {
            val drawables = TextViewCompat.getCompoundDrawablesRelative(editText)
            TextViewCompat.setCompoundDrawablesRelative(
                editText,
                drawables[0],
                drawables[1],
                drawable,
                drawables[3],
            )
        }
    }

    @WemeetModule(name = "app")
    private object ParentGetter {
        fun getParentGroup(view: EditText): ViewGroup? =
            view.parent as? ViewGroup
    }

    /**
     * 清空按钮点击监听器
     */
    @WemeetModule(name = "app")
    private inner class ClearButtonListener : EmptyTextWatcher(), View.OnClickListener {
        override fun onClick(v: View) {
            editText?.run {
                // Emptying the text fires afterTextChanged, which hides the button.
                setText(null)
            }
        }

        override fun afterTextChanged(editable: Editable) {
            updateClearButtonVisibility()
        }
    }

    @WemeetModule(name = "app")
    companion object
}
