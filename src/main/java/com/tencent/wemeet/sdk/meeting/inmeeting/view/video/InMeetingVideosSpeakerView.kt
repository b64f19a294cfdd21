package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The speaker page of the video list: the big picture fills the page and the small pictures stand
 * in a column at its top end. Each picture is a video tile given its user.
 */
@WemeetModule(name = "app")
class InMeetingVideosSpeakerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val bigTile = inflateTile(this).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val smallColumn = LinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun bindBigView(user: Variant.Map) {
        bigTile.setUser(user.variant)
    }

    /** One small tile a user; tiles beyond the list are removed. */
    fun bindSmallViews(users: Variant.List) {
        val size = resources.getDimensionPixelSize(R.dimen.in_meeting_small_video_size)
        while (smallColumn.childCount > users.size()) smallColumn.removeViewAt(smallColumn.childCount - 1)
        while (smallColumn.childCount < users.size()) smallColumn.addView(inflateTile(smallColumn), LinearLayout.LayoutParams(size, size))
        users.forEachIndexed { index, user -> (smallColumn.getChildAt(index) as BaseVideoTileView).setUser(user) }
    }

    fun smallTileCount() = smallColumn.childCount

    private fun inflateTile(parent: android.view.ViewGroup) =
        LayoutInflater.from(context).inflate(R.layout.item_in_meeting_video_tile, parent, false) as BaseVideoTileView
}
