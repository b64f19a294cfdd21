/*
 * Builds a form row that holds a title label, an editable content field, an optional operation
 * label and top and bottom dividers, all inflated from one layout. Delegated properties and plain
 * setters reach those children through findViewById on each access, which only works because init
 * inflates the layout before anything else. After inflating, init passes the XML attributes and
 * the WmView styleable to StyleableApplier. Most setters return the view for chaining. A few
 * return the EditText's own result or Unit instead.
 */
package com.tencent.wemeet.sdk.uikit.input

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.uikit.span.EditTextHintDelegate
import com.tencent.wemeet.sdk.uikit.span.EditTextInputTypeDelegate
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewVisibilityDelegate

open class WmFormInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each delegate gets a lambda that finds the child by id rather than an already resolved view.
     */
    var title by TextViewTextDelegate { findViewById<TextView>(R.id.tv_title) }
    var contentHint by EditTextHintDelegate { findViewById(R.id.edit_content) }
    var inputType by EditTextInputTypeDelegate { findViewById(R.id.edit_content) }
    var topDividerVisibility by ViewVisibilityDelegate { findViewById(R.id.topDivider) }
    var bottomDividerVisibility by ViewVisibilityDelegate { findViewById(R.id.bottomDivider) }

    /**
     * Order matters: the layout must exist before StyleableApplier and the delegates touch
     * children. Marking the row clickable lets the selector background show its pressed state.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_form_input, this, true)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true
        StyleableApplier.applyStyleable(this, WmFormInputView::class.java, attrs, defStyleAttr, R.styleable.WmView)
        minHeight = DimensionUtil.dimenToPx(R.dimen.wm_normal_view_height)
    }

    fun setTitleText(text: CharSequence) = apply { findViewById<TextView>(R.id.tv_title).text = text }
    fun setTitleColor(@ColorInt color: Int) = apply { findViewById<TextView>(R.id.tv_title).setTextColor(color) }
    fun setContentText(text: CharSequence) = apply { findViewById<EditText>(R.id.edit_content).setText(text) }
    fun setContentGravity(gravity: Int) = apply { findViewById<EditText>(R.id.edit_content).gravity = gravity }

    // Lets the caller configure the content EditText directly.
    fun configureContent(applier: (EditText.() -> Unit)?): WmFormInputView {
        // A null applier leaves the field untouched and still returns this.
        applier?.let {
            findViewById<EditText>(R.id.edit_content).it()
        }
        return this
    }

    /**
     * A negative length fails require with IllegalArgumentException. Existing LengthFilters are
     * removed and one new filter is appended. For example, setMaxLength(20) followed by
     * setMaxLength(10) leaves a single 10-character limit, and any other filters keep their order.
     */
    fun setMaxLength(length: Int) = apply {
        require(length >= 0)
        findViewById<EditText>(R.id.edit_content).filters = findViewById<EditText>(R.id.edit_content).filters.filter {
            it !is InputFilter.LengthFilter
        }.toTypedArray() + InputFilter.LengthFilter(length)
    }

    /**
     * Moving the selection to length() after focusing puts the cursor after the last character;
     * content "abc" leaves it at index 3.
     */
    fun focusContent() {
        findViewById<EditText>(R.id.edit_content).requestFocus()
        findViewById<EditText>(R.id.edit_content).setSelection(findViewById<EditText>(R.id.edit_content).length())
    }

    /**
     * This returns Unit rather than the view, so it cannot be chained. Each call adds another
     * watcher rather than replacing one.
     */
    fun addTextWatcher(watcher: TextWatcher) =
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(watcher)

    fun setContentHintRes(@StringRes hint: Int) =
        apply { findViewById<EditText>(R.id.edit_content).setHint(hint) }

    fun setContentOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
        findViewById<EditText>(R.id.edit_content).setOnEditorActionListener(onEditorActionListener)
    }

    /**
     * Returns the field's live Editable, which changes as the user types.
     */
    fun getContent() = findViewById<EditText>(R.id.edit_content).text
    fun getContentVisibility() = findViewById<EditText>(R.id.edit_content).visibility
    fun moveCursorToEnd() {
        findViewById<EditText>(R.id.edit_content).setSelection(findViewById<EditText>(R.id.edit_content).length())
    }

    /**
     * EditText throws IndexOutOfBoundsException when index is outside 0..length.
     */
    fun setSelection(index: Int) = findViewById<EditText>(R.id.edit_content).setSelection(index)

    fun getContentEditText() = findViewById<EditText>(R.id.edit_content)
    fun requestContentFocus() = findViewById<EditText>(R.id.edit_content).requestFocus()

    /**
     * Setting text also makes the label visible, overriding an earlier
     * setOperationVisibility(View.GONE).
     */
    fun setOperationText(text: CharSequence) =
            apply {
                findViewById<TextView>(R.id.tv_operation).text = text
                setOperationVisibility(View.VISIBLE)
            }

    fun setOperationVisibility(visibility: Int) =
            apply { findViewById<TextView>(R.id.tv_operation).visibility = visibility }

    fun setOperationTextColor(@ColorInt color: Int) =
            apply { findViewById<TextView>(R.id.tv_operation).setTextColor(color) }

    /**
     * Unlike most setters here, this returns Unit and cannot be chained.
     */
    fun setContentImeOptions(option: Int) {
        findViewById<EditText>(R.id.edit_content).apply {
            imeOptions = option
        }
    }
}
