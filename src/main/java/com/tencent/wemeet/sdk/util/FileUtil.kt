/*
 * Provides file helpers: stream copying, recursive asset extraction, an existence check and saving
 * bitmaps to the MediaStore. copyAssets walks the asset tree and hands each leaf file to
 * copyStream, which owns and closes both streams. saveImageToGallery inserts a MediaStore row
 * first, writes the compressed bitmap into it, and deletes the row when writing fails, so no empty
 * entry is left behind.
 */
package com.tencent.wemeet.sdk.util

import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

@WemeetModule(name = "app")
object FileUtil {
    /**
     * Both streams are closed in every case; errors are logged and rethrown, so callers can tell a
     * partial copy from a full one.
     */
    fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        try {
            val buffer = ByteArray(8192)
            var bytesCount = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (bytesCount > 0) {
                outputStream.write(buffer, 0, bytesCount)
                bytesCount = inputStream.read(buffer)
            }
            outputStream.flush()
        } catch (e: Exception) {
            WeMeetLog.e("Log", e.toString())
            // The error is rethrown after logging, so callers still see the failure.
            throw e
        } finally {
            inputStream.closeQuietly()
            outputStream.closeQuietly()
        }
    }

    /**
     * Close errors are only logged, so one stream failing to close neither skips closing the other
     * nor replaces an exception already being thrown.
     */
    private fun Closeable.closeQuietly() {
        try {
            close()
        } catch (e: IOException) {
            WeMeetLog.e("Log", "close failed", e)
        }
    }

    @Throws(IOException::class)
    fun copyAssets(asset: AssetManager, inputFileName: String, outputFile: File) {
        val list = asset.list(inputFileName)
        // An asset with no children is treated as a file.
        if (list.isNullOrEmpty()) {
            copyStream(asset.open(inputFileName), FileOutputStream(outputFile))
        } else {
            if (!outputFile.exists()) {
                // mkdir creates only the last level. Recursion creates parents first, but the
                // parent of the top-level outputFile must already exist.
                outputFile.mkdir()
            }
            // For example, asset "fonts" with child "a.ttf" copies "fonts/a.ttf" to
            // File(outputFile, "a.ttf").
            list.indices.forEach { i ->
                copyAssets(asset, "$inputFileName${File.separator}${list[i]}", File(outputFile, list[i]))
            }
        }
    }

    fun isExistingFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        var ret = false
        val file = File(path)
        // Directories return false.
        if (file.exists() && file.isFile) {
            ret = true
        }
        return ret
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap, relativePath: String, name: String, memType: String = "image/JPEG"): Boolean {
        var expandName = ".jpg"
        var format = Bitmap.CompressFormat.JPEG
        // An unrecognised MIME type keeps the JPEG defaults, while the MIME column still stores
        // memType as given.
        getImageFormat(memType)?.let {
            expandName = it.first
            format = it.second
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$name$expandName")
            put(MediaStore.MediaColumns.MIME_TYPE, memType)
            put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH is set only on Android Q and later; older versions use the default
                // location.
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val saved = try {
            // A null uri or null stream makes saved false. use closes the stream, and compress
            // returns whether encoding succeeded.
            uri?.let { context.contentResolver.openOutputStream(it) }?.use {
                bitmap.compress(format, 100, it)
            } ?: false
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (!saved && uri != null) {
            context.contentResolver.delete(uri, null, null)
        }
        return saved
    }

    private fun getImageFormat(mimeType: String): Pair<String, Bitmap.CompressFormat>? {
        // Uppercasing with Locale.ROOT makes matching case-insensitive. GIF maps to JPEG because
        // Bitmap has no GIF encoder.
        return when (mimeType.toUpperCase(Locale.ROOT)) {
            "IMAGE/JPEG", "IMAGE/GIF" -> {
                Pair(".jpg", Bitmap.CompressFormat.JPEG)
            }
            "IMAGE/PNG" -> {
                Pair(".png", Bitmap.CompressFormat.PNG)
            }
            "IMAGE/WEBP" -> {
                Pair(".webp", Bitmap.CompressFormat.WEBP)
            }
            else -> {
                null
            }
        }
    }
}
