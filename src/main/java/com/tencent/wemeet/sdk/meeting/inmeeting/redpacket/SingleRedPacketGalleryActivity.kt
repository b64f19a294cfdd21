package com.tencent.wemeet.sdk.meeting.inmeeting.redpacket

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The page of the one red packet (route wemeet://page/single_red_packet_gallery): it hosts a red packet page (RedPacketItemReceiver), which
 * sends the route's "data" (its "ticket") to its view model and shows the packet's cover or details.
 */
@WemeetModule(name = "app")
class SingleRedPacketGalleryActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_red_packet
}
