/*
 * Binds one speaker list item to an InMeetingVideosSpeakerView, and the cast throws if the item
 * view is any other type. The "big_view" map and the "small_view" list are each passed on only
 * when present, so a missing key leaves that part of the view untouched.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2

@WemeetModule(name = "app")
class SpeakerViewHolder(itemView: View) : BaseViewHolder2<Variant>(itemView) {
    override fun onBind(position: Int, item: Variant) {
        val view = itemView as InMeetingVideosSpeakerView
        item.asMap().run {
            getMap("big_view")?.let {
                view.bindBigView(it)
            }
            getOrNull("small_view")?.asList()?.let {
                view.bindSmallViews(it)
            }
        }
    }
}
