package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The second page of a two-member meeting: the other member's picture, full size.
 */
@WemeetModule(name = "app")
class InMeetingTwoMemberLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val tile = LayoutInflater.from(context).inflate(R.layout.item_in_meeting_video_tile, this, false)
        .also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) } as BaseVideoTileView
    private var user: Variant.Map = Variant.newMap()

    fun bindUser(user: Variant.Map) {
        this.user = user
        if (user.isNotEmpty()) tile.setUser(user.variant)
    }

    /** Adds the user shown here, if any, to [result]. */
    fun collectVideoItems(result: Variant.List) {
        if (user.isNotEmpty()) result.add(user.variant)
    }
}
