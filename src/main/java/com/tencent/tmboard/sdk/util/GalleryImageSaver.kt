/*
 * Writes a Bitmap into the shared image collection through MediaStore and reports the outcome once
 * through a SaveResultCallback. A row is inserted first to get a content Uri, and the JPEG is then
 * streamed into that Uri. If the write fails, the row is deleted again, so no empty entry is left
 * behind.
 */
package com.tencent.tmboard.sdk.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.tencent.tmboard.sdk.view.SaveResultCallback
import java.io.FileNotFoundException
import java.io.OutputStream

object GalleryImageSaver {

    fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        relativePath: String,
        callback: SaveResultCallback,
    ) {
        // The same millisecond string is both the file name (a value of 123 gives 123.jpg) and
        // DATE_TAKEN.
        val now = System.currentTimeMillis().toString()
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$now.jpg")
            // RELATIVE_PATH and DATE_TAKEN are only set on API 29 and above; older releases get
            // just the name and MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
                put(MediaStore.Images.Media.DATE_TAKEN, now)
            }
            put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
        }
        val uri: Uri? = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
        if (uri == null) {
            Log.e("tmboardKP:", "uri is null")
            callback.onResult(false)
            return
        }
        val success = try {
            val fos: OutputStream? = context.contentResolver.openOutputStream(uri)
            val result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos?.close()
            result
        } catch (e: FileNotFoundException) {
            Log.e("tmboardKP:", "FileNotFoundException:$e")
            // Removes the inserted row before reporting failure, then returns so the callback is
            // not reached a second time.
            context.contentResolver.delete(uri, null, null)
            callback.onResult(false)
            return
        }
        Log.i("tmboardKP:", "save current board result:$success")
        if (!success) {
            context.contentResolver.delete(uri, null, null)
        }
        callback.onResult(success)
    }

}
