package com.tencent.wemeet.sdk.bonus.pay.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The amount of a red packet: a title, the amount typed and its unit. Typing that would pass the
 * largest amount, two decimals or the longest input is refused.
 */
@WemeetModule(name = "app")
open class BonusMoneyInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told of each change of the text typed. */
    interface MoneyChangeListener {
        fun onContentChanged(s: CharSequence?)
    }

    private val titleView = TextView(context)
    private val input = EditText(context)
    private val unitView = TextView(context)
    private val normalColor = titleView.currentTextColor
    private var listener: MoneyChangeListener? = null
    protected var maxValue = Double.MAX_VALUE
    private var maxLength = Int.MAX_VALUE

    val content: CharSequence
        get() = input.text

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView)
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(unitView)
        input.inputType = inputType()
        input.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
            if (result.length > maxLength || !accepts(result)) "" else null
        })
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onContentChanged(s)
            }
        })
    }

    protected open fun inputType() = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

    /** An amount with at most two decimals, up to the largest amount. */
    protected open fun accepts(text: String): Boolean =
        MONEY.matches(text) && (text.toDoubleOrNull() ?: 0.0) <= maxValue

    fun setListener(listener: MoneyChangeListener) {
        this.listener = listener
    }

    fun setMaxMoney(max: Float) {
        maxValue = max.toDouble()
    }

    fun setMaxInputLength(length: Int) {
        maxLength = length
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setUnit(unit: String) {
        unitView.text = unit
    }

    fun withInput(block: EditText.() -> Unit) = input.block()

    fun setSelection(index: Int) = input.setSelection(index)

    fun requestInputFocus() = input.requestFocus()

    fun showWarning() = titleView.setTextColor(Color.RED)

    fun clearWarning() = titleView.setTextColor(normalColor)

    private companion object {
        val MONEY = Regex("\\d*(\\.\\d{0,2})?")
    }
}
