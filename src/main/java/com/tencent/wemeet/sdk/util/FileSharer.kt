/*
 * Shares a file by wrapping it in a content URI from WeMeetFileProvider and opening a system
 * chooser for ACTION_SEND. The intent grants read and write access and always declares the type
 * application/zip. Errors while building or starting the chooser are logged and swallowed. Errors
 * from getFileUri happen before the try and propagate to the caller.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@WemeetModule(name = "app")
object FileSharer {
    fun shareFile(context: Context, path: String) {
        WeMeetLog.i("Log", "path $path")
        val file = File(path)
        val contentUri = WeMeetFileProvider.getFileUri(context, file)
        try {
            val intent = Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM, contentUri).setDataAndType(contentUri, "application/zip")
            val title = context.getString(R.string.shareTo)

            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the chooser.
            context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            WeMeetLog.e("Log", e.toString())
        }
    }

    private val hourFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
    }
}
