/*
 * Turns a ShareParams into a WeCom link message and passes it to WeComApiManager for sending.
 * doShare fills one WWMediaLink, then branches on the thumbnail source. A remote URL is set on the
 * message and sent at once. A resource or local file is first encoded to PNG bytes by ShareThumb,
 * and the callback that receives them attaches the bytes and sends the same message.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WeComApiManager
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import com.tencent.wework.api.model.WWMediaLink

/**
 * 企业微信的分享方式
 */
class WeWorkShareChannel(private val shareParams: ShareParams) : ShareTask() {

    override fun doShare(activity: Activity) {
        val mediaMessage = WWMediaLink().apply {
            webpageUrl = shareParams.url
            title = shareParams.title
            description = shareParams.summary
            appPkg = shareParams.packageName
            appName = shareParams.appName
            appId = AuthConfig.appId
        }

        val thumbUrl = shareParams.thumb.remoteUrl
        // Each branch sends at most once. The null check on thumbUrl only satisfies the type,
        // because source reports USE_REMOTE_URL only when remoteUrl is non-empty.
        when (shareParams.thumb.source) {
            ShareThumb.ThumbSource.USE_REMOTE_URL -> if (thumbUrl != null) sendThumbFromUrl(
                mediaMessage,
                thumbUrl
            )
            ShareThumb.ThumbSource.USE_DEFAULT_RES -> sendThumbFromResource(activity, mediaMessage)
            ShareThumb.ThumbSource.USE_LOCAL_PATH -> sendThumbFromLocalPath(mediaMessage)
        }
    }

    protected fun sendThumbFromUrl(mediaMessage: WWMediaLink, thumbUrl: String) {
        Log.e("app", "URL:$thumbUrl")
        mediaMessage.thumbUrl = thumbUrl
        WeComApiManager.sendMessage(mediaMessage)
    }

    protected fun sendThumbFromResource(activity: Activity, mediaMessage: WWMediaLink) {
        Log.e("app", "sendThumbViaRes")
        shareParams.thumb.loadDataFromResource(activity, ResourceThumbCallback(mediaMessage))
    }

    protected fun sendThumbFromLocalPath(mediaMessage: WWMediaLink) {
        Log.e("app", "sendThumbViaLocalPath")
        shareParams.thumb.loadDataFromPath(LocalPathThumbCallback(mediaMessage))
    }
    private class ResourceThumbCallback internal constructor(val mediaMessage: WWMediaLink) :
        ShareThumb.ThumbCallback<ByteArray?> {
        /**
         * Sends even when data is null, so a failed resource decode still shares the link, just
         * without a thumbnail.
         */
        override fun onResult(data: ByteArray?) {
            mediaMessage.thumbData = data
            WeComApiManager.sendMessage(mediaMessage)
        }

    }

    private class LocalPathThumbCallback internal constructor(val mediaMessage: WWMediaLink) :
        ShareThumb.ThumbCallback<ByteArray?> {
        /**
         * Unlike the resource path, a null result drops the share entirely; an unreadable file or
         * a source other than USE_LOCAL_PATH both give null or no result.
         */
        override fun onResult(data: ByteArray?) {
            if (data != null) {
                mediaMessage.thumbData = data
                WeComApiManager.sendMessage(mediaMessage)
            }
        }
    }


    override fun isInstalled(context: Context): Boolean = WeComApiManager.isWeComInstalled


    override val sortOrder: Int
        get() = R.string.wework_not_installed

}
