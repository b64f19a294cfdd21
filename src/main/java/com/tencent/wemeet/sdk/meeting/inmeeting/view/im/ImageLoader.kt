/*
 * Sizes and loads image previews into ImageViews. computeSize clamps dimensions into a box bounded
 * by minSize and maxSize, and fitImageSize treats the result as dp and converts it to pixels.
 * loadPhoto lets Glide decode the file: it sizes the view first when the dimensions are known, and
 * otherwise sizes it from the decoded bitmap. loadPhotoDelayed instead posts a LoadImageTask that
 * downsamples the file with decodeSampled and rotates it to its orientation. When decoding fails,
 * that task falls back to a fixed-size damaged-image thumbnail.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.util.ImageOrientation
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.Size
import java.io.File

@WemeetModule(name = "app")
object ImageLoader {

    /** The download status of an image whose file is on the device. */
    const val STATUS_DOWNLOAD_SUCCESS = 2

    var columnCount: Int = 2
        private set

    var maxCount: Int = 999
        private set

    // 图片预览的最大尺寸
    private var maxSize: Int = 158

    // 图片预览的最小尺寸, 宽/高 < 最小尺寸按最小尺寸显示
    private var minSize: Int = 60

    /**
     * Fixed 100x60 dp thumbnail size in pixels, computed once when the object is first used.
     */
    private val thumbWidth = DimensionUtil.dpToPx(100f)
    private val thumbHeight = DimensionUtil.dpToPx(60f)

    fun loadPhoto(
        context: Context,
        imageView: ImageView,
        path: String,
        width: Int,
        height: Int
    ) {
        // Without known dimensions the view cannot be sized up front, so BitmapTarget sizes it
        // once the bitmap arrives.
        if (width == 0 || height == 0) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.drawable.ic_thumb_damaged)
                .error(R.drawable.ic_thumb_damaged)
                .load(File(path))
                .into(BitmapTarget(imageView, imageView))
        } else {
            // Both sizes are non-zero here, which keeps computeSize away from dividing by zero.
            fitImageSize(imageView, width, height)
            Glide.with(context)
                .load(File(path))
                .error(R.drawable.ic_thumb_damaged)
                .into(imageView)
        }
    }

    fun loadPhotoDelayed(
        context: Context,
        imageView: ImageView,
        path: String,
        width: Int,
        height: Int,
        resizeView: Boolean = false
    ) {
        WeMeetLog.i("Log", "$context $imageView $path $width $height $resizeView")
        // A zero delay still runs the task later, through the view's message queue. Decoding and
        // rotation then happen on that thread, not inside this call.
        imageView.postDelayed(
            LoadImageTask(
                path,
                width,
                height,
                context,
                resizeView,
                imageView
            ), 0
        )
    }

    /**
     * Besides applying the thumbnail size, this makes the layout visible and centres its children.
     */
    fun applyThumbSizeToLayout(layout: LinearLayout) {
        layout.visibility = View.VISIBLE
        val params = layout.layoutParams.also {
            it.height = thumbHeight
            it.width = thumbWidth
        }
        layout.gravity = Gravity.CENTER
        layout.layoutParams = params
    }

    fun applyThumbSize(imageView: ImageView) {
        val params = imageView.layoutParams.also {
            it.height = thumbHeight
            it.width = thumbWidth
        }
        imageView.layoutParams = params
    }

    fun computeSize(
        width: Int,
        height: Int
    ): Size {
        val out = Size(width, height)
        out.run {
            // The longer side is capped at maxSize and the other side scales with it. For example,
            // 400x200 becomes 158x79.
            if (width > maxSize || height > maxSize) {
                if (width < height) {
                    this.height = maxSize
                    this.width = maxSize * width / height
                } else {
                    this.width = maxSize
                    this.height = maxSize * height / width
                }
            } else if (width < minSize || height < minSize) {
                // The shorter side is raised to minSize, and the longer side is scaled and then
                // capped. For example, 30x100 gives 60x200, then 60x158. If the shorter side is 0,
                // the division throws.
                if (width < height) {
                    this.width = minSize
                    this.height = minSize * height / width
                    if (this.height > maxSize) this.height = maxSize
                } else {
                    this.height = minSize
                    this.width = minSize * width / height
                    if (this.width > maxSize) this.width = maxSize
                }
            } else {
                this.width = width
                this.height = height
            }
        }
        return out
    }

    fun fitImageSize(
        imageView: ImageView,
        width: Int,
        height: Int
    ) {

        val params = imageView.layoutParams

        // The computed sizes are in dp, so they are converted to pixels before being assigned.
        val size = computeSize(width, height)
        params.width = DimensionUtil.dpToPx(size.width.toFloat())
        params.height = DimensionUtil.dpToPx(size.height.toFloat())
        imageView.layoutParams = params
    }

    fun decodeSampled(
        path: String,
        requestWidth: Int,
        reqeustHeight: Int
    ): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            // The first pass only reads the image bounds into options, without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)

            val width = options.outWidth
            val height = options.outHeight

            var inSampleSize = 1

            // The sample factor is the larger of the two integer ratios. For example, 4000x3000
            // requested at 1000x1000 gives ratios 4 and 3, so it uses 4; ratios of 1 or 0 keep it
            // at 1. A zero request size throws ArithmeticException, which is caught, and the
            // method returns null.
            val southSize = width / requestWidth
            val eastSize = height / reqeustHeight

            if (southSize >= eastSize && southSize > 1) {
                inSampleSize = southSize
            } else if (southSize < eastSize && eastSize > 1) {
                inSampleSize = eastSize
            }
            options.inSampleSize = inSampleSize
            options.inJustDecodeBounds = false

            return BitmapFactory.decodeFile(path, options)
        } catch (e: Exception) {
            // 发布版本不输出调试日志
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "decodePhoto loaded=$e")
            }
        }
        return null
    }

    /**
     * When the rotated copy differs from the input, the input is recycled, so callers must keep
     * only the returned bitmap. If the copy runs out of memory, the unrotated input is returned.
     */
    fun rotateBitmap(degree: Int, bitmap: Bitmap): Bitmap {
        var ret: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            ret = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        } catch (e: OutOfMemoryError) {
            // 发布版本不输出调试日志
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "rotaingBitmap exception=$e")
            }
        }

        if (ret == null) {
            ret = bitmap
        }
        if (bitmap != ret) {
            bitmap.recycle()
        }
        return ret
    }

    private class LoadImageTask(
        private val path: String,
        private val width: Int,
        private val height: Int,
        private val context: Context,
        private val resizeView: Boolean,
        private val imageView: ImageView
    ) : Runnable {
        override fun run() {
            // The requested width and height only choose the sample factor; the result can still
            // be larger than requested.
            var bitmap = decodeSampled(path, width, height)
            if (bitmap != null) {
                val degree = ImageOrientation.getRotationDegree(context, path)
                if (degree != 0) {
                    // 发布版本不输出调试日志
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "image loaded degree=$degree")
                    }
                    bitmap = rotateBitmap(degree, bitmap)
                }
                // Resizing uses the decoded, rotated pixel size, which fitImageSize treats as dp.
                if (resizeView) {
                    fitImageSize(imageView, bitmap.width, bitmap.height)
                }
                imageView.setImageBitmap(bitmap)
                imageView.invalidate()
            } else {
                // On a failed decode, the view gets the fixed thumbnail size and the damaged-image
                // drawable.
                applyThumbSize(imageView)
                imageView.setImageResource(R.drawable.ic_thumb_damaged)
            }
        }
    }

    private class BitmapTarget(
        private val imageView: ImageView,
        thumb: ImageView
    ) : ImageViewTarget<Bitmap>(thumb) {
        /**
         * A null resource leaves the view unchanged; otherwise the view is sized from the bitmap
         * before the bitmap is shown.
         */
        override fun setResource(resource: Bitmap?) {
            resource?.let {
                fitImageSize(imageView, it.width, it.height)
                imageView.setImageBitmap(resource)
            }
        }
    }
}
