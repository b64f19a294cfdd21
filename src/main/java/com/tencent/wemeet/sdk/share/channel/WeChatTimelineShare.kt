/*
 * Reuses the whole WeChat web page share flow and changes only the scene, so the page goes to the
 * timeline instead of a chat.
 */
package com.tencent.wemeet.sdk.share.channel

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.wemeet.sdk.share.ShareParams

/**
 * 微信朋友圈分享通道实现类
 */
internal class WeChatTimelineShare constructor(params : ShareParams): WeChatWebpageShare(params) {
  /**
   * 获取分享到微信的场景值(0-好友分享；1-朋友圈分享)
   */
  override fun getScene(): Int {
    return SendMessageToWX.Req.WXSceneTimeline
  }
}
