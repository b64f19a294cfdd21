package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.io.File

/**
 * Saves a local image into the device's picture album: the file is copied into the public
 * Pictures folder and the media scanner is told of the copy.
 */
@WemeetModule(name = "app")
class AlbumSaver {
    fun saveToAlbum(context: Context, path: String): File? {
        val source = File(path)
        if (!source.isFile) {
            WeMeetLog.e("Log", "saveToAlbum: no file at $path")
            return null
        }
        return try {
            @Suppress("DEPRECATION")
            val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            album.mkdirs()
            val target = File(album, "wemeet_${System.currentTimeMillis()}_${source.name}")
            source.copyTo(target, overwrite = true)
            @Suppress("DEPRECATION")
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
            target
        } catch (e: Exception) {
            WeMeetLog.e("Log", "saveToAlbum failed: $path", e)
            null
        }
    }
}
