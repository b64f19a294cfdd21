/*
 * Downloads images from URLs on a worker pool and delivers decoded bitmaps to a ThumbCallback.
 * load checks the two in-memory caches unless the request ignores the cache, reports a hit
 * synchronously on the calling thread, and otherwise queues a ThumbFetchTask. The task decodes the
 * stream, stores the bitmap under the request key according to the policy, and posts success or
 * failure to the main looper. Both caches are keyed by ThumbRequest.key and shared by all
 * requests.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object RemoteThumbLoader {
    private val defaultCallback = ThumbCallback()
    /**
     * Extra tasks wait in the unbounded queue, so at most the 4 core threads run fetches at once.
     */
    private val executor = ThreadPoolExecutor(4, 16, 1, TimeUnit.MINUTES, LinkedBlockingQueue())
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * LruCache without a sizeOf override counts entries, so it holds up to 32 bitmaps.
     */
    private val lruCache = LruCache<String, Bitmap>(32)
    /**
     * Entries put here are never evicted by this object.
     */
    private val concurrentCache = ConcurrentHashMap<String, Bitmap>()

    fun load(req: ThumbRequest, callback: ThumbCallback = defaultCallback, policy: Int = LRU) {
        val url = req.url
        if (BuildConfig.FLAVOR != "publish_release") {
            WeMeetLog.d(TAG, "load: req = $req, policy = $policy")
        }

        // shouldIgnoreCache defaults to true, including for the url-only constructor, so only
        // requests built with it set to false use the caches.
        val bitmapFromCache = if (req.shouldIgnoreCache) null else req.getCachedBitmap()
        if (bitmapFromCache != null) {
            notifyLoadSuccess(callback, req, bitmapFromCache)
            return
        } else {
            if (BuildConfig.FLAVOR != "publish_release") {
                WeMeetLog.d(TAG, "cache miss: req = $req, policy = $policy")
            }
        }

        try {
            executor.execute(ThumbFetchTask(url, callback, req, policy))
        } catch (ex: Exception) {
            callback.onFailure(req, ex)
        }
    }

    private fun ThumbRequest.getCachedBitmap() = getCachedBitmapByKey(key)



    fun getCachedBitmapByKey(key: String): Bitmap? {
        // The LRU cache is checked before the map, so a key stored under both policies returns the
        // LRU entry.
        return (lruCache.get(key) ?: concurrentCache[key])?.apply {
            if (BuildConfig.FLAVOR != "publish_release") {
                WeMeetLog.d(TAG, "cache hit: key = $key")
            }
        }
    }

    private fun ThumbRequest.storeInCache(bitmap: Bitmap, policy: Int) {
        if (BuildConfig.FLAVOR != "publish_release") {
            WeMeetLog.d(TAG, "saveInCache: req = $this, policy = $policy, bitmap = $bitmap")
        }

        // Any other policy value stores nothing.
        when (policy) {
            LRU -> lruCache.put(key, bitmap)
            WEAK_REFERENCE -> concurrentCache[key] = bitmap
        }
    }


    private fun notifyLoadFailed(
        callback: ThumbCallback,
        req: ThumbRequest,
        e: Exception
    ) {
        WeMeetLog.e(TAG, "onLoadFailed: req = $req, e = ${e.message}", e)
        callback.onFailure(req, e)
    }

    private fun notifyLoadSuccess(
        callback: ThumbCallback,
        req: ThumbRequest,
        bitmap: Bitmap
    ) {
        if (BuildConfig.FLAVOR != "publish_release") {
            WeMeetLog.d(TAG, "onLoadSuccess: req = $req, bitmap = $bitmap， callback = $callback")
        }

        callback.onSuccess(req, bitmap)
    }

    open class ThumbCallback {
        open fun onSuccess(req: ThumbRequest, bitmap: Bitmap) {}

        open fun onFailure(req: ThumbRequest, e: Exception) {}

    }

    /**
     * Equality and hash use only key, so two requests with the same key but a different url or tag
     * are equal.
     */
    class ThumbRequest constructor(
        val key: String,
        val url: String,
        private val tag: Any? = null,
        val shouldIgnoreCache: Boolean = true
    ) {


        /**
         * Uses the url as the cache key.
         */
        constructor(url: String, tag: Any? = null) : this(key = url, url = url, tag = tag)

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            return key == (other as ThumbRequest).key
        }

        override fun toString(): String {
            return "ThumbRequest(key='$key', url='$url')"
        }
    }

    private class ThumbFetchTask(
        private val url: String,
        private val callback: ThumbCallback,
        private val req: ThumbRequest,
        private val policy :Int
    ) : Runnable {
        override fun run() {
            var stream: InputStream? = null
            try {
                stream = URL(url).openConnection().getInputStream()
                // decodeStream returns null for data it cannot decode, which becomes an
                // IllegalArgumentException failure.
                val bitmap = BitmapFactory.decodeStream(stream)
                if (bitmap != null) {
                    req.storeInCache(bitmap, policy)
                    // The bitmap is cached on the worker thread before the success callback runs
                    // on the main thread.
                    mainHandler.post { notifyLoadSuccess(callback, req, bitmap) }
                } else {
                    mainHandler.post { notifyLoadFailed(callback, req, IllegalArgumentException("cannot decode $url")) }
                }
            } catch (ex: Exception) {
                // Like the other outcomes, this failure callback is posted to the main thread.
                mainHandler.post { notifyLoadFailed(callback, req, ex) }
            } finally {
                stream?.close()
            }
        }
    }

    private const val TAG = "Log"
    private const val LRU = 0
    private const val WEAK_REFERENCE = 1
}
