/*
 * Validates a share request built from page-supplied map data. It turns the request's data section
 * into ShareParams and launches a share task, reporting the outcome through an optional callback.
 * setCallBack must be called before share for errors and completion to reach a caller. The
 * callback is cleared once the task launches or fails, so each registration covers one share.
 */
package com.tencent.wemeet.sdk.webview

import androidx.appcompat.app.AppCompatActivity

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTaskFactory
import com.tencent.wemeet.sdk.share.thumb.ShareThumb

@WemeetModule(name = "app")
class ShareHandler(private val activity: AppCompatActivity) {

    private var callBack: ShareCallback? = null

    fun share(params: Map<*, *>) {
        // A missing key is only logged; unlike the later checks, the callback is not notified.
        if (!(params.containsKey("channel") && params.containsKey("type") && params.containsKey("data"))) {
            WeMeetLog.fault("Log", "share params wrong")
            return
        }

        // These casts throw if channel or type is not a String, and the data cast below does the
        // same for a value that is not a Map.
        val channel = params["channel"] as String
        val type: String = params["type"] as String
        if (!isChannelValid(channel)) {
            callBack?.onError("unsupported share channel: $channel")
            WeMeetLog.i("Log", "unsupported share channel: $channel")
            return
        }
        if (!isTypeValid(type)) {
            callBack?.onError("unsupported share type: $type")
            WeMeetLog.i("Log", "unsupported share type: $type")
            return
        }
        val mapData = params["data"] as Map<*, *>
        val webPageParams = parseShareParams(mapData)
        if (webPageParams != null) {
            sendShare(channel, webPageParams)
        } else {
            callBack?.onError("get web page sharing params wrong")
        }
    }

    /**
     * A missing or non-String title, desc, share_url or image_url makes a cast throw. The
     * exception is caught and logged and null is returned, which share turns into an error
     * callback.
     */
    private fun parseShareParams(params: Map<*, *>): ShareParams? {
        try {
            val sendShareThumb = ShareThumb(
                "JsShareTool", R.mipmap.ic_logo, params["image_url"] as String, ""
            )
            return ShareParams(
                params["title"] as String,
                params["desc"] as String,
                params["share_url"] as String,
                sendShareThumb,
                activity.packageName,
                activity.getString(R.string.app_name),
                "",
                ""
            )
        } catch (e: Exception) {
            WeMeetLog.e("Log", "get Web Page Sharing Params wrong: $e")
        }
        return null
    }

    private fun sendShare(
        channel: String, params: ShareParams
    ) {
        WeMeetLog.i("Log", "on share send by JsShareTool")
        val task = ShareTaskFactory.create(
            channel.toInt(), params
        )
        // Clearing the callback after it fires keeps later task events from reaching the same
        // caller again.
        task.onLaunched = {
            callBack?.onComplete()
            callBack = null
            WeMeetLog.i("Log", "on share onComplete")
        }
        task.onError = {
            callBack?.onError(it.errorMessage)
            callBack = null
            WeMeetLog.e("Log", "on share errorCallback :${it.errorMessage}")
        }
        task.shareTo(activity)
    }

    private fun isChannelValid(channel: String): Boolean {
        return try {
            val type = channel.toInt()
            // Only channels 1, 2, 3 and 10 pass; a non-numeric string such as "abc" makes toInt
            // throw, so the check returns false.
            type == 1 || type == 2 || type == 3 || type == 10
        } catch (e: Exception) {
            WeMeetLog.e("Log", "is channel valid exception :$e")
            false
        }
    }

    private fun isTypeValid(type: String): Boolean {
        return try {
            // Type must parse to 1, so "01" passes as well as "1".
            type.toInt() == 1
        } catch (e: Exception) {
            WeMeetLog.e("Log", "is type valid exception :$e")
            false
        }
    }

    /**
     * Returns this so the call can be chained directly before share.
     */
    fun setCallBack(callBack: ShareCallback): ShareHandler {
        this.callBack = callBack
        return this
    }

    @WemeetModule(name = "app")
    interface ShareCallback {
        fun onComplete()
        fun onError(message: String)
    }
}
