/*
 * Maps an integer channel code to the matching ShareTask subclass, each built from the same
 * ShareParams.
 */
package com.tencent.wemeet.sdk.share

import com.tencent.wemeet.sdk.share.channel.QqWebpageShare
import com.tencent.wemeet.sdk.share.channel.QzoneShare
import com.tencent.wemeet.sdk.share.channel.SystemShare
import com.tencent.wemeet.sdk.share.channel.WeChatMiniProgramShare
import com.tencent.wemeet.sdk.share.channel.WeChatTimelineShare
import com.tencent.wemeet.sdk.share.channel.WeChatWebpageShare
import com.tencent.wemeet.sdk.share.channel.WeWorkShareChannel
import com.tencent.wemeet.sdk.share.channel.WhatsAppShareChannel

/**
 * Holds no state; create lives on the companion and is internal, so only this module can build
 * tasks.
 */
class ShareTaskFactory {
    companion object {
        /**
         * 分享任务工厂方法
         * @param shareType 分享渠道类型
         * @param params 分享参数
         * @return ShareTask
         */
        internal fun create(shareType: Int, params: ShareParams): ShareTask {
            // Codes 4 to 6, and any code below 1 or above 11, have no branch and throw
            // IllegalArgumentException; for example, 9 builds a SystemShare and 5 throws.
            return when (shareType) {
                1 -> WeChatWebpageShare(params)
                2 -> WeChatTimelineShare(params)
                3 -> WeChatMiniProgramShare(
                    params
                )
                7 -> QzoneShare(params)
                8 -> QqWebpageShare(params)
                9 -> SystemShare(params)
                10 -> WeWorkShareChannel(params)
                11 -> WhatsAppShareChannel(params)
                else -> throw IllegalArgumentException("illegal shareType $shareType")
            }
        }
    }

}
