package com.tencent.wemeet.sdk.meeting.inmeeting.redpacket

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The page of the details of a red packet (route wemeet://page/red_packet_detail): it hosts a red packet page (RedPacketItemReceiver), which
 * sends the route's "data" (its "ticket") to its view model and shows the packet's cover or details.
 */
@WemeetModule(name = "app")
class RedPacketGalleryDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_red_packet
}
