/*
 * A dialog that inflates one fixed layout and is set up by chained builder calls. Each call looks
 * up a view in that layout, sets its text, visibility, colour or listener, and returns the same
 * dialog. show runs a setup lambda inside the callback given to postWhenWindowAttached on the
 * owning activity. It then gives a lone button the single-button background and shows the dialog
 * only if the activity is still available. The inflated view and the activity are shared by every
 * method, and dismiss is skipped once the activity is finishing.
 */
package com.tencent.wemeet.sdk.uikit.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.MovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.app.isActivityUnavailable
import com.tencent.wemeet.sdk.app.postWhenWindowAttached
import com.tencent.wemeet.sdk.uikit.divider.DividerLayout
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.LogBridge
import com.tencent.wemeet.sdk.util.R

/**
 * width is in pixels and is written to the window attributes in init; by default it comes from the
 * wm_dialog_width dimension.
 */
open class WmDialog(
    context: Context,
    width: Int = DimensionUtil.dimenToPx(R.dimen.wm_dialog_width)
) :
    Dialog(context) {

    /**
     * This is inflated without a parent and becomes the whole content in init, so every
     * findViewById below searches this layout.
     */
    private val mView: View = View.inflate(context, R.layout.wm_view_dialog, null)
    /**
     * A context that does not resolve to an Activity makes the constructor throw
     * IllegalArgumentException, so no dialog object exists without an activity.
     */
    private var mActivity: Activity = context.asActivity() ?: throw IllegalArgumentException("context must be a activity for dialog!")
    /**
     * Being final, no subclass can override this, so the call from init always reaches Dialog's
     * version before any subclass field is set.
     */
    final override fun setContentView(view: View) {
        super.setContentView(view)
    }

    final override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
    }

    companion object {
        /**
         * content applies its 1.25 line-spacing multiplier only for CONTENT_LINE_EXTRA_SPACING;
         * passing this value or any other leaves the existing spacing untouched.
         */
        const val CONTENT_LINE_NORMAL_SPACING = 2
        const val CONTENT_LINE_EXTRA_SPACING = 1
        const val TAG = "WmDialog"
        /**内容最大宽度适应屏幕*/
        const val CONTENT_MAX_WIDTH_MATCH_PARENT = 1

        /**内容最大宽度固定*/
        const val CONTENT_MAX_WIDTH_FIX = 2
    }

    init {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(mView)
        window?.attributes?.width = width
        // With cancelable false, back press and outside touches do not close the dialog; only the
        // button handlers or dismiss do.
        setCancelable(false)
    }

    fun show(func: WmDialog.() -> Unit) {
        mActivity.postWhenWindowAttached {
            func()
            // This check runs after func, so it sees the visibility left by the setup calls. It
            // matches only when one button is VISIBLE and the other is GONE; INVISIBLE on either
            // matches neither branch.
            if (isSingleNegativeBtn()) {
                findViewById<TextView>(R.id.btn_negative)
                    .setBackgroundResource(R.drawable.wm_selector_dialog_single_btn)
            } else if (isSinglePositiveBtn()) {
                findViewById<TextView>(R.id.btn_positive)
                    .setBackgroundResource(R.drawable.wm_selector_dialog_single_btn)
            }

            try {
                // When the activity is no longer available the dialog is silently not shown, and
                // any exception from show is printed rather than thrown.
                if (context.isActivityUnavailable()) {
                    return@postWhenWindowAttached
                }

                super.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun title(textId: Int): WmDialog {
        return this.title(context.getString(textId))
    }

    fun title(text: CharSequence): WmDialog {
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    /**
     * This overload resolves the string resource and passes it on; the callback contract is
     * described at setCheckBox.
     */
    fun checkBox(
        textId: Int,
        checked: Boolean = false,
        function: (DialogInterface.(Int) -> Unit?)? = null
    ): WmDialog = this.checkBox(context.getString(textId), checked, function)

    fun checked(): Boolean {
        return findViewById<CheckBox>(R.id.cb_btn).isChecked
    }

    fun checkBox(
        text: CharSequence,
        checked: Boolean = false,
        function: (DialogInterface.(Int) -> Unit?)? = null
    ): WmDialog {
        return setCheckBox(findViewById(R.id.cb_btn), text, checked, function)
    }

    fun subChecked(): Boolean{
        return findViewById<CheckBox>(R.id.sub_cb_btn).isChecked
    }

    fun subCheckBox(
        text: CharSequence,
        checked: Boolean = false,
        function: (DialogInterface.(Int) -> Unit?)? = null
    ): WmDialog {
        return setCheckBox(findViewById(R.id.sub_cb_btn), text, checked, function)
    }

    /**
     * The listener reads the state after the click toggles it. Clicking an unchecked box checks it
     * and calls function(dialog, BUTTON_POSITIVE); clicking again calls it with BUTTON_NEGATIVE.
     * Each call replaces the previous listener on that box.
     */
    private fun setCheckBox(
        box: CheckBox, text: CharSequence,
        checked: Boolean = false,
        function: (DialogInterface.(Int) -> Unit?)? = null
    ): WmDialog {
        box.apply {
            visibility = View.VISIBLE
            this.text = text
            isChecked = checked
            setOnClickListener {
                val which = if (box.isChecked) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE
                function?.invoke(this@WmDialog, which)
            }
        }
        return this
    }

    /**
     * dialog内容文本
     * @param text 内容文本
     * @param color 文本的颜色
     * @param method 内容控件的事件处理
     * @param maxHeight 最大高度
     * @param textSize 像素
     * @param textSizeRes dimen资源
     * @param contentGravity 内容对齐方式，默认居中，通过此属性可以调整左对齐、右对齐等。
     *
     * @param highlightColor 高亮色
     */
    fun content(
        text: CharSequence?,
        @ColorInt color: Int = ContextCompat.getColor(context, R.color.wm_k6),
        method: MovementMethod? = null,
        highlightColor: Int = -1,
        maxHeight: Int = -1,
        maxWidth: Int = CONTENT_MAX_WIDTH_FIX,
        textSize: Float = 0F,
        @DimenRes textSizeRes: Int = 0,
        lineSpace: Int = CONTENT_LINE_EXTRA_SPACING,
        contentGravity: Int = Gravity.CENTER
    ): WmDialog {
        findViewById<TextView>(R.id.tv_content).apply {
            setText(text)
            // Null or empty text hides the content view, but the colour, size and spacing below
            // are still applied.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            setTextColor(color)
            setHighlightColor(highlightColor)
            movementMethod = method
            if (textSize != 0F) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            if (textSizeRes != 0) {
                // textSize is applied first, so passing both textSize and textSizeRes sets the
                // pixel size and then throws IllegalStateException here. For example, textSize =
                // 14F with any non-zero resource fails.
                check(textSize == 0F)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@WmDialog.context.resources.getDimension(textSizeRes))
            }
            if (lineSpace == CONTENT_LINE_EXTRA_SPACING)
                setLineSpacing(0f, 1.25f)
            // -1 means no limit, so any other value, including 0, is passed to setMaxHeight.
            if (maxHeight != -1) {
                setMaxHeight(maxHeight)
            }
            // Only CONTENT_MAX_WIDTH_FIX changes the width; CONTENT_MAX_WIDTH_MATCH_PARENT leaves
            // the width from the layout. The params are assigned back so the view lays out again
            // with the new width.
            if (maxWidth == CONTENT_MAX_WIDTH_FIX) {
                val layoutParams = layoutParams
                layoutParams.width =
                    this@WmDialog.context.resources.getDimensionPixelOffset(R.dimen.wm_dialog_content_max_width)
                this.layoutParams = layoutParams
            }
            if (contentGravity != Gravity.CENTER) { // 如果需要修改gravity，则应该负责设置gravity参数，gravity属性的默认值为center
                gravity = contentGravity
            }
        }
        return this
    }

    fun setPositiveColor(@ColorInt positiveColor: Int):WmDialog {
        findViewById<TextView>(R.id.btn_positive).setTextColor(positiveColor)
        return this
    }

    fun negativeBtn(
        @StringRes text: Int,
        dismiss: Boolean = true,
        function: ((DialogInterface, Int) -> Unit)? = null
    ): WmDialog = this.negativeBtn(context.getString(text), dismiss, function)

    open fun negativeBtn(
        text: String,
        dismiss: Boolean = true,
        function: ((DialogInterface, Int) -> Unit)? = null
    ): WmDialog {
        // The handler calls dismiss before the callback, so the callback still runs when dismiss
        // returns early because the activity is finishing.
        findViewById<TextView>(R.id.btn_negative).apply {
            setText(text)
            visibility = View.VISIBLE
            setOnClickListener {
                if (dismiss) {
                    this@WmDialog.dismiss()
                }
                function?.invoke(this@WmDialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
        return this
    }

    fun positiveBtn(
        @StringRes textId: Int,
        dismiss: Boolean = true,
        function: ((DialogInterface, Int) -> Unit)? = null
    ) = this.positiveBtn(context.getString(textId), dismiss, function)

    /**
     * This overload only recolours the positive button; it does not show it or set its text or
     * listener.
     */
    fun positiveBtn(
        positiveColor: Int = ContextCompat.getColor(context, R.color.wm_b3)
    ): WmDialog {

        findViewById<TextView>(R.id.btn_positive).apply {
            setTextColor(positiveColor)
        }
        return this
    }

    open fun positiveBtn(
        text: String,
        dismiss: Boolean = true,
        function: ((DialogInterface, Int) -> Unit)? = null
    ): WmDialog {
        findViewById<TextView>(R.id.btn_positive).apply {
            setText(text)
            visibility = View.VISIBLE
            setOnClickListener {
                if (dismiss) {
                    this@WmDialog.dismiss()
                }
                function?.invoke(this@WmDialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
        return this
    }

    /**
     * Only the text changes; visibility and the click listener stay as set by positiveBtn.
     */
    fun updatePositiveBtnText(text: String){
        findViewById<TextView>(R.id.btn_positive).setText(text)
    }

    /**
     * Each call appends one row to secondary_layout. The row created while the layout has no
     * children gets a top divider and the wm_b3 colour, and later rows get wm_k7. isLast hides
     * that row's bottom divider, so rows must be added in display order.
     */
    fun horizontalBtn(
        text: String,
        isLast: Boolean = false,
        function: (DialogInterface.(Int) -> Unit?)? = null
    ): WmDialog {
        this.findViewById<LinearLayout>(R.id.secondary_layout).apply {
            visibility = View.VISIBLE
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            val isFirst = childCount <= 0
            DividerLayout(this@WmDialog.context).also {
                if(isFirst){
                    it.topDividerVisibility = true
                }
                if(isLast){
                    it.bottomDividerVisibility = false
                }
                it.setContent(
                    text,
                    ContextCompat.getColor(this@WmDialog.context, if(isFirst) R.color.wm_b3 else R.color.wm_k7)
                )
                // Every row reports BUTTON_NEUTRAL, so rows are told apart only by the lambda each
                // was given. Rows do not dismiss the dialog on their own.
                it.setOnClickListener { _ ->
                    function?.invoke(this@WmDialog, DialogInterface.BUTTON_NEUTRAL)
                }
                addView(it, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            requestLayout()
        }
        return this
    }

    /**
     * Only isFinishing stops the dismissal; isDestroyed is logged but not checked. Exceptions from
     * Dialog.dismiss are printed and swallowed.
     */
    override fun dismiss() {
        LogBridge.info(
            "call dismiss(): activity $mActivity: " +
                "isDestroyed = ${mActivity.isDestroyed}, " +
                "isFinishing = ${mActivity.isFinishing} "
        )
        if (mActivity.isFinishing) return
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is true when the negative button was made visible and the positive one is GONE; show
     * uses it to pick the single-button background.
     */
    private fun isSingleNegativeBtn(): Boolean {
        return findViewById<TextView>(R.id.btn_negative).visibility == View.VISIBLE
                && findViewById<TextView>(R.id.btn_positive).visibility == View.GONE

    }

    private fun isSinglePositiveBtn(): Boolean {
        return findViewById<TextView>(R.id.btn_positive).visibility == View.VISIBLE
                && findViewById<TextView>(R.id.btn_negative).visibility == View.GONE
    }
}
