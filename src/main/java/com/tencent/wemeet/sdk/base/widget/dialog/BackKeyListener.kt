/*
 * Consumes every Back key event passed to it and lets other keys through, so a dialog using it
 * cannot be cancelled with Back.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object BackKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

}
