/*
 * Holds the content and target details for a share; only the class itself can reassign message.
 */
package com.tencent.wemeet.sdk.share

import com.tencent.wemeet.sdk.share.thumb.ShareThumb

class ShareParams(
    val title: String,
    val summary: String,
    val url: String,
    var thumb: ShareThumb,
    val packageName: String,
    val appName: String,
    val path: String,
    message: String
) {
    var message: String = message
        private set
}
