/*
 * Base for the app's input filters: each subclass reports a FilterType. installOn removes any
 * TextInputFilter of the same type from a TextView, warning when one was present, and appends the
 * new filter after the remaining filters, which keep their order.
 */
package com.tencent.wemeet.sdk.view

import android.text.InputFilter
import android.widget.TextView
import com.tencent.wemeet.sdk.util.LogBridge

abstract class TextInputFilter : InputFilter {
    enum class FilterType {
        MaxLengthFilter,
        MaxCharFilter,
        MaxBytesFilter,
        EmojiFilter
    }

    abstract fun filterType(): FilterType

    fun installOn(textView: TextView) {
        textView.filters.forEach { filter ->
            if (filter is TextInputFilter && filter.filterType() == this.filterType()) {
                LogBridge.warning("duplicate ${filter.filterType()} inputFilter $filter in textView: ${textView.id} ")
            }
        }

        // remove old textInput filter first
        textView.filters = textView.filters.filter { filter: InputFilter ->
            !(filter is TextInputFilter && filter.filterType() == this.filterType())
        }.toTypedArray()
        textView.filters = textView.filters + this
    }

    companion object
}
