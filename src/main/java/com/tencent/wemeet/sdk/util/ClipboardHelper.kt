/*
 * Puts a string on the system clipboard as a plain-text clip, looking up the clipboard service
 * from the given context on each call.
 */
package com.tencent.wemeet.sdk.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object ClipboardHelper {
    /** Puts [text] on the clipboard as plain text. */
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Setting the primary clip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
