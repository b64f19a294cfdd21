/*
 * Lets code set a CompoundButton's checked state without reaching the user listener: setChecked
 * stores a per-button flag, and the wrapper from setOnUserCheckedChangedListener reads it during
 * the synchronous change callback and skips the listener when it is false.
 */
package com.tencent.wemeet.sdk.view

import android.widget.CompoundButton
import java.util.WeakHashMap

private val buttonFromUserStates: WeakHashMap<CompoundButton, Boolean> = WeakHashMap()

fun CompoundButton.setOnUserCheckedChangedListener(
    listener: CompoundButton.OnCheckedChangeListener
) {
    this.setOnCheckedChangeListener { buttonView, isChecked ->
        if (buttonFromUserStates[buttonView] ?: true) {
            listener.onCheckedChanged(buttonView, isChecked)
        }
    }
}

fun CompoundButton.setChecked(checked: Boolean, isUser: Boolean) {
    buttonFromUserStates[this] = isUser
    this.isChecked = checked
    buttonFromUserStates[this] = true
}
