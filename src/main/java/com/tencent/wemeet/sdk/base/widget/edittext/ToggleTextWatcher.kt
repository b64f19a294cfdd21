/*
 * Wraps an EmptyTextWatcher and forwards each of the three TextWatcher callbacks to it only while
 * enabled. While disabled, text changes reach the wrapped watcher not at all, and nothing is
 * replayed once it is enabled again.
 */
package com.tencent.wemeet.sdk.base.widget.edittext

import android.text.Editable
import android.text.TextWatcher
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ToggleTextWatcher(private val impl: EmptyTextWatcher) : TextWatcher {
    /**
     * Starts true, so a new wrapper forwards callbacks right away.
     */
    private var enabled = true

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun afterTextChanged(s: Editable) {
        dispatch { it.afterTextChanged(s) }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        dispatch { it.beforeTextChanged(s, start, count, after) }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        dispatch { it.onTextChanged(s, start, before, count) }
    }

    private fun dispatch(action: (EmptyTextWatcher) -> Unit) {
        // Checked on every callback, so setEnabled takes effect for the very next text change.
        if (!enabled) {
            return
        }
        action(impl)
    }
}
