package com.tencent.wemeet.sdk.bonus.pay.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The number of red packets: whole numbers up to the most people who may get one. */
@WemeetModule(name = "app")
class BonusCountInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BonusMoneyInputView(context, attrs) {

    override fun inputType() = InputType.TYPE_CLASS_NUMBER

    override fun accepts(text: String): Boolean =
        text.all { it.isDigit() } && (text.toDoubleOrNull() ?: 0.0) <= maxValue

    fun setMaxPeople(max: Int) {
        maxValue = max.toDouble()
    }

    fun setLabel(label: String) = setTitle(label)

    fun setContent(content: String) = withInput { setText(content) }
}
