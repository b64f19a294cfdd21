package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import java.io.Serializable

/*
        msg_is_self .. 用于区分图片消息在左边还是右边

        send_orig_path .. 图片消息原图原始路径

        thumb_id ..  缩略图消息Id
        thumb_url ..  缩略图URL预览
        thumb_path ..  缩略图本地路径
        thumb_download_status ..  缩略图下载状态


        large_id ..  大图消息Id
        large_url ..  大图URL预览
        large_path ..  大图本地路径
        large_download_status .. 大图下载状态

 */
@WemeetModule(name = "app")
data class ImageInfo constructor(
        var isSender: Boolean = false,
        var sendOrigPath: String = "",

        var thumbId: String = "",
        var thumbUrl: String = "",
        var thumbWidth: Int = 0,
        var thumbHeight: Int = 0,
        var thumbPath: String = "",
        var thumbDownloadStatus: Int = 0,

        var largeId: String = "",
        var largeUrl: String = "",
        var largeWidth: Int = 0,
        var largeHeight: Int = 0,
        var largePath: String = "",
        var largeDownloadStatus: Int = 0,

        var origId: String = "",
        var origUrl: String = "",
        var origWidth: Int = 0,
        var origHeight: Int = 0,
        var origPath: String = "",
        var origDownloadStatus: Int = 0,
        var msgId:String = ""

) : Serializable
