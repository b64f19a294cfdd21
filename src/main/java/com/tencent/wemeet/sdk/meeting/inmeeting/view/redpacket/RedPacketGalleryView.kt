package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** A scrolling gallery of red packets; each of its items is one packet, known by its ticket. */
@WemeetModule(name = "app")
class RedPacketGalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    @WemeetModule(name = "app")
    data class RedPacketGalleryItem(val ticket: String)
}
