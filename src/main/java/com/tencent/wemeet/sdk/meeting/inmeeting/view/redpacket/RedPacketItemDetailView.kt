/*
 * Shows an opened red packet from a Variant.Map and passes taps on its ticket and retry views to a
 * RedPacketDetailListener. bindData stores the ticket in a field, and the ticket click reads that
 * field, so a tap reports the most recently bound ticket. Whether the ticket is empty decides
 * which of the ticket view and the retry button is visible. setTouchEnable(false) makes the layout
 * intercept every touch, so neither child sees a click.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The opened red packet: its wishing and status, the packet's ticket (a tap asks for that
 * packet) and a retry button. Taps reach the [RedPacketDetailListener] unless touch is disabled.
 */
@WemeetModule(name = "app")
class RedPacketItemDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @WemeetModule(name = "app")
    interface RedPacketDetailListener {
        fun onTicketClick(ticket: String)
        fun onRetryClick()
    }

    private var listener: RedPacketDetailListener? = null
    /**
     * Empty until bindData runs; the ticket click sends whatever this holds at the moment of the
     * tap.
     */
    private var ticket = ""
    /**
     * True lets children get touches; false makes onInterceptTouchEvent claim every event.
     */
    private var touchEnable = true

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_red_packet_detail, this, true)
        // The lambda reads the field when tapped, not at init, so it always reports the latest
        // bound ticket.
        findViewById<TextView>(R.id.tvRedPacketTicket).setOnClickListener { listener?.onTicketClick(ticket) }
        findViewById<TextView>(R.id.tvRedPacketRetry).setOnClickListener { listener?.onRetryClick() }
    }

    fun setClickListener(l: RedPacketDetailListener?) {
        listener = l
    }

    /** Shows "wishing", "status_hint" and "ticket"; the retry button shows while there is no ticket. */
    fun bindData(data: Variant.Map, state: Int) {
        // Stored before the views are set so the click lambda and both visibility checks below use
        // the same value.
        ticket = data.getString("ticket")
        findViewById<TextView>(R.id.tvRedPacketDetailWishing).text = data.getString("wishing")
        findViewById<TextView>(R.id.tvRedPacketDetailStatus).text = data.getString("status_hint")
        findViewById<TextView>(R.id.tvRedPacketTicket).apply {
            text = ticket
            visibility = if (ticket.isEmpty()) View.GONE else View.VISIBLE
        }
        // The ticket view and the retry button are shown in turn: an empty ticket hides the ticket
        // view and shows retry, and a non-empty one does the opposite.
        findViewById<TextView>(R.id.tvRedPacketRetry).visibility = if (ticket.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setTouchEnable(enable: Boolean) {
        touchEnable = enable
    }

    /**
     * With touch disabled this returns true for every event, so the layout takes the gesture and
     * no child click listener fires; otherwise LinearLayout decides as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = !touchEnable || super.onInterceptTouchEvent(ev)
}
