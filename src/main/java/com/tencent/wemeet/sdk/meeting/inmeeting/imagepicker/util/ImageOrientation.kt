/*
 * Maps the EXIF orientation of the file at a path to 0, 90, 180 or 270 degrees.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.util

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The rotation a local image needs to stand upright, read from its EXIF orientation. */
@WemeetModule(name = "app")
object ImageOrientation {
    fun getRotationDegree(context: Context, path: String): Int = try {
        // Mirrored or transposed orientations and a missing tag all fall to 0, so only plain
        // rotations are reported.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        // An unreadable or missing file is logged and treated as upright.
        WeMeetLog.e("Log", "no orientation for $path", e)
        0
    }
}
