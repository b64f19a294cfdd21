/*
 * Turns user-info maps pushed by a stateful view model into avatar or nickname callbacks on a
 * listener. setUserInfo and reset record the current id, then send action 1. The bound handler
 * reacts to state 1 by routing on show_type, either to a nickname or to the avatar path. Avatars
 * are either reported as a default uri or loaded from a local file through ImageLoader, whose
 * results come back through a callback that each instance registers in init and removes in
 * destroy. The companion keeps a mutable copy of the bitmap loaded for the self url.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.login.avatar

import android.graphics.Bitmap
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ImageLoader
import java.util.concurrent.atomic.AtomicInteger

@WemeetModule(name = "app")
class AvatarViewModel : StatefulViewModel(ModuleRuntime.of("app"), 16) {
    /**
     * Receives every result; while null, results are dropped.
     */
    var listener: AvatarListener? = null
    /**
     * Read by the handler and by loadCallback at delivery time; reset sets it to empty, and loads
     * made while it is empty record selfUrl.
     */
    private var uniqueId: String = ""

    /**
     * Registered in ImageLoader's shared callback list, so it also sees results of requests made
     * by other instances, hence the tag check.
     */
    private val loadCallback = object : ImageLoader.LoadCallback {
        override fun onSuccess(req: ImageLoader.ImageRequest, bitmap: Bitmap) {
            // Only requests made for the current id are handled
            if (req.tag !== uniqueId) return
            if ("publish_release" != "publish_release") {
                WeMeetLog.d(
                    TAG, "image loaded: " +
                            "id = ${uniqueId}, " +
                            "url = ${req.url}, " +
                            "bitmap = $bitmap"
                )
            }
            listener?.onAvatarBitmap(uniqueId, req.url, bitmap)
        }

        override fun onFailure(req: ImageLoader.ImageRequest, e: Exception) {
            if (req.tag !== uniqueId) return
            if ("publish_release" != "publish_release") {
                WeMeetLog.d(
                    TAG, "image loaded: " +
                            "id = ${uniqueId}, " +
                            "url = ${req.url}, " +
                            "e = $e"
                )
            }
            // A failed load reports a fallback uri name instead of a bitmap.
            listener?.onAvatarUri(uniqueId, "default_avatar_voip")
        }
    }

    /**
     * The callback added here is removed only in destroy, so destroy must be called to stop
     * deliveries to this instance.
     */
    init {
        aliveCount.incrementAndGet()
        ImageLoader.addCallback(loadCallback)
        bindStateful(object : MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                // Only state 1 is handled; any other state is ignored.
                when (newValue["state"].asInt()) {
                    1 -> {
                        val userInfo = newValue["data"].asMap()
                        val type = userInfo.getInt("show_type")
                        WeMeetLog.i(
                            TAG,
                            "image loaded: id = $uniqueId, type = $type, uri = ${userInfo.getString("avatar_uri")}"
                        )
                        // show_type 0 shows the nickname, and any other value, e.g. 1, goes to the
                        // avatar path; a missing is_file_changed key counts as false, so the cache
                        // may be used.
                        when (type) {
                            0 -> applyNickName(userInfo.getString("nick_name"))
                            else -> applyAvatar(
                                userInfo,
                                if (!userInfo.has("is_file_changed")) false else userInfo.getBoolean("is_file_changed")
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * The id is stored before handle so that the handler and the later load result see the new id.
     */
    fun setUserInfo(userInfo: Variant.Map, uniqueId: String) {
        this.uniqueId = uniqueId
        handle(1, userInfo)
    }

    /**
     * Clears the id, then sends action 1 without user data.
     */
    fun reset() {
        uniqueId = ""
        handle(1)
    }

    private fun applyAvatar(userInfo: Variant.Map, force: Boolean) {
        val avatarUri = userInfo.getString("avatar_uri")
        if (userInfo.getBoolean("is_default_avatar_uri")) {
            WeMeetLog.i(TAG, "use default avatar")
            listener?.onAvatarUri(uniqueId, avatarUri)
        } else {
            loadAvatar(force, "file://" + avatarUri)
        }
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(TAG, "avatar uri = $avatarUri")
        }
    }

    private fun applyNickName(nickName: String) {
        listener?.onNickName(uniqueId, nickName)
    }

    /**
     * The same path serves as cache key and url, so a cache hit and a fresh load report identical
     * urls.
     */
    private fun loadAvatar(force: Boolean, avatarPath: String) {
        val cacheBitmap = ImageLoader.getCachedBitmapByKey(avatarPath)
        // force, set when the file changed, skips a cached bitmap and reloads from disk.
        if (!force && cacheBitmap != null) {
            listener?.onAvatarBitmap(uniqueId, avatarPath, cacheBitmap)
            if ("publish_release" != "publish_release") {
                WeMeetLog.d(TAG, "cache hit: id = ${uniqueId}, url = $avatarPath")
            }
        } else {
            // Tagged with the current id; loadCallback drops results whose tag is not the current
            // id. The self view model (cleared id) names the url whose bitmap the companion keeps.
            if (uniqueId.isEmpty()) selfUrl = avatarPath
            val request = ImageLoader.ImageRequest(avatarPath, avatarPath, uniqueId, true)
            ImageLoader.load(
                request
            )
        }
    }

    /**
     * After removal, loads still in flight no longer reach this listener.
     */
    override fun destroy() {
        super.destroy()
        ImageLoader.removeCallback(loadCallback)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d(TAG, "alive count = ${aliveCount.decrementAndGet()}")
        }
    }

    /**
     * Each callback carries the id current when the result is delivered.
     */
    @WemeetModule(name = "app")
    interface AvatarListener {
        fun onAvatarUri(id: String, uri: String)

        fun onAvatarBitmap(id: String, url: String, bitmap: Bitmap)

        fun onNickName(id: String, nickName: String)
    }

    @WemeetModule(name = "app")
    companion object AvatarCenter {
        private const val TAG = "Log"
        /**
         * Written by loadAvatar while the id is empty, and compared against each loaded url.
         */
        private var selfUrl: String? = null
        /**
         * Readable from outside but written only by the companion callback.
         */
        var selfBitmap: Bitmap? = null
            private set
        /**
         * Incremented for each constructed instance.
         */
        private val aliveCount = AtomicInteger()

        init {
            // Keeps a copy of the bitmap loaded for selfUrl
            ImageLoader.addCallback(object : ImageLoader.LoadCallback {
                override fun onSuccess(req: ImageLoader.ImageRequest, bitmap: Bitmap) {
                    if (req.url == selfUrl) {
                        if ("publish_release" != "publish_release") {
                            WeMeetLog.d(TAG, "load self url success: req = $req, bitmap = $bitmap")
                        }
                        // A mutable copy is stored, so it is a separate bitmap from the one the
                        // loader returned.
                        if (selfBitmap != bitmap) {
                            selfBitmap = bitmap.copy(bitmap.config, true)
                        }
                    }
                }
            })
        }
    }
}
