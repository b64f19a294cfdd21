/*
 * Implements ImageLoaderApi on top of Glide, with one shared instance reached through the
 * companion. Each method starts a Glide request for a URL and writes the result into the given
 * ImageView, differing in decoding, size and post-processing. loadLongImage alone reports progress
 * through an optional callback and chooses between a plain ImageView and a
 * SubsamplingScaleImageView by the bitmap's proportions.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.loader.ImageLoaderApi
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.listener.LoadCallback
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.utils.BitmapUtils
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage.ImageSource
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage.ImageViewState
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage.SubsamplingScaleImageView

@WemeetModule(name = "app")
class ImageLoader private constructor() : ImageLoaderApi {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Decodes as a bitmap so its width and height can be tested before choosing which view shows
     * it.
     */
    override fun loadLongImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView, loadCallback: LoadCallback?) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        // The callback is optional; onStart fires when Glide begins the request.
                        if (loadCallback != null)
                            loadCallback.onStart()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load also ends with onFinish, so callers can stop progress
                        // either way.
                        if (loadCallback != null)
                            loadCallback.onFinish()
                    }

                    override fun setResource(resource: Bitmap?) {
                        // Runs before the null check, so onFinish fires even when no bitmap
                        // arrives.
                        if (loadCallback != null)
                            loadCallback.onFinish()

                        if (resource != null) {
                            val isLongImg = BitmapUtils.isLongImage(resource.width, resource.height)
                            // Exactly one of the two views is left visible: the scalable view for
                            // long images, the plain one otherwise.
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE

                            if (isLongImg) {
                                // The scalable view gets quick scale, zoom and pan enabled plus
                                // fixed zoom settings, and starts from a state built from zeros.
                                longImageView.setQuickScaleEnabled(true)
                                longImageView.setZoomEnabled(true)
                                longImageView.setPanEnabled(true)
                                longImageView.setDoubleTapZoomDuration(100)
                                longImageView.setMinimumScaleType(2)
                                longImageView.setDoubleTapZoomDpi(2)
                                longImageView.setImage(ImageSource.bitmap(resource), ImageViewState(0F, PointF(0F, 0F), 0))
                            } else {
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }
                })
    }

    override fun loadRoundedThumbnail(context: Context, url: String, imageView: ImageView) {
        // Requests a 180×180 center crop, which sizeMultiplier 0.5 shrinks to 90×90 pixels,
        // showing the placeholder while loading.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        // Replaces the default bitmap display with a rounded drawable of corner
                        // radius 8 pixels.
                        val imageDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        imageDrawable.cornerRadius = 8f
                        imageView.setImageDrawable(imageDrawable)
                    }
                })
    }

    override fun loadGif(context: Context, url: String, imageView: ImageView) {
        // Decoded as an animated GIF rather than a still bitmap.
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadSmallThumbnail(context: Context, url: String, imageView: ImageView) {
        // A 200×200 center crop with placeholder, but without rounding, downscaling or a custom
        // target.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView)
    }

    companion object {

        /**
         * Created on first access under a lock, so concurrent first callers share one instance;
         * the private constructor leaves this as the only way to get one.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImageLoader() }
    }
}
