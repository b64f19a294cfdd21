package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The closed red packet: its wishing and status, the open button and the link to its details. A
 * tap on the open button or the details link reaches the [RedPacketCoverListener].
 */
@WemeetModule(name = "app")
class RedPacketItemCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @WemeetModule(name = "app")
    interface RedPacketCoverListener {
        fun onOpenClick()
        fun onDetailsClick()
    }

    private var listener: RedPacketCoverListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_red_packet_cover, this, true)
        findViewById<ImageView>(R.id.ivOpenRedPacketIcon).setOnClickListener { listener?.onOpenClick() }
        findViewById<TextView>(R.id.tvRedPacketDetails).setOnClickListener { listener?.onDetailsClick() }
    }

    fun setClickListener(l: RedPacketCoverListener?) {
        listener = l
    }

    /** Shows the packet's "wishing" and "status_hint"; [state] is the page state that brought them. */
    fun bindData(data: Variant.Map, state: Int) {
        findViewById<TextView>(R.id.tvRedPacketWishing).text = data.getString("wishing")
        findViewById<TextView>(R.id.tvRedPacketStatus).text = data.getString("status_hint")
    }

    fun startLoading() {
        findViewById<View>(R.id.pbRedPacketLoading).visibility = View.VISIBLE
    }

    fun stopLoading() {
        findViewById<View>(R.id.pbRedPacketLoading).visibility = View.GONE
    }

    fun showOpened() {
        findViewById<ImageView>(R.id.ivOpenRedPacketIcon).setImageResource(R.drawable.ic_rp_im_icon_open)
    }

    fun showClosed() {
        findViewById<ImageView>(R.id.ivOpenRedPacketIcon).setImageResource(R.drawable.ic_rp_im_icon)
    }
}
