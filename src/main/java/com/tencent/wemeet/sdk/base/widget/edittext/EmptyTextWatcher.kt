/*
 * Open TextWatcher whose three callbacks do nothing, so subclasses override only the callbacks
 * they need; unlike the platform interface, its parameters are declared non-null.
 */
package com.tencent.wemeet.sdk.base.widget.edittext

import android.text.Editable
import android.text.TextWatcher
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
open class EmptyTextWatcher : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // do nothing
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // do nothing
    }
}
