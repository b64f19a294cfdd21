package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads images by URL (http(s) or file://) through [RemoteThumbLoader], shows them in image views, and tells
 * every registered callback of every result, on the main thread.
 */
@WemeetModule(name = "app")
object ImageLoader {
    private val callbacks = CopyOnWriteArrayList<LoadCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addCallback(callback: LoadCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: LoadCallback) {
        callbacks.remove(callback)
    }

    fun getCachedBitmapByKey(key: String): Bitmap? = RemoteThumbLoader.getCachedBitmapByKey(key)

    fun load(req: ImageRequest, callback: LoadCallback? = null) {
        RemoteThumbLoader.load(
            RemoteThumbLoader.ThumbRequest(req.key, req.url, req.tag, req.shouldIgnoreCache),
            object : RemoteThumbLoader.ThumbCallback() {
                override fun onSuccess(thumb: RemoteThumbLoader.ThumbRequest, bitmap: Bitmap) = onMain {
                    callback?.onSuccess(req, bitmap)
                    callbacks.forEach { it.onSuccess(req, bitmap) }
                }

                override fun onFailure(thumb: RemoteThumbLoader.ThumbRequest, e: Exception) = onMain {
                    callback?.onFailure(req, e)
                    callbacks.forEach { it.onFailure(req, e) }
                }
            })
    }

    fun display(url: String, imageView: ImageView) = displayWithCallback(url, imageView, 0, 0, null)

    /**
     * Shows [placeholderRes] (0: none) while loading, then the image, or [errorRes] (0: none) if it fails.
     */
    fun displayWithCallback(url: String, imageView: ImageView, placeholderRes: Int, errorRes: Int, callback: LoadCallback?) {
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes)
        }
        load(ImageRequest(url, url, imageView, false), object : LoadCallback {
            override fun onSuccess(req: ImageRequest, bitmap: Bitmap) {
                imageView.setImageBitmap(bitmap)
                callback?.onSuccess(req, bitmap)
            }

            override fun onFailure(req: ImageRequest, e: Exception) {
                if (errorRes != 0) {
                    imageView.setImageResource(errorRes)
                }
                callback?.onFailure(req, e)
            }
        })
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    interface LoadCallback {
        fun onSuccess(req: ImageRequest, bitmap: Bitmap)

        fun onFailure(req: ImageRequest, e: Exception) {}
    }

    /**
     * [key] names the cached bitmap, [tag] tells the requester's results apart, and [shouldIgnoreCache] loads
     * again even when the key is cached.
     */
    class ImageRequest(val key: String, val url: String, val tag: Any? = null, val shouldIgnoreCache: Boolean = false) {
        override fun toString(): String = "ImageRequest(key='$key', url='$url')"
    }
}
