package com.tencent.wemeet.sdk.fileprovider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.io.File

@WemeetModule(name = "app")
class WeMeetFileProvider : FileProvider() {
    companion object {
        fun getFileUri(context: Context, file: File): Uri {
            // The authority is packageName + ".fileprovider", so for package x.y it is
            // x.y.fileprovider.
            return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        }
    }
}
