/*
 * Shows one bonus message entry in a chat list. Each bind dims the container and swaps the icon
 * when the bonus is not available, puts the wishing text in the title, and shows the status hint
 * line only when it has text. The click listener passed in is attached once in init. Each bind
 * then writes the list position into the container's tag, so that listener can read which entry
 * was tapped.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class BonusMessageHolder(itemView: View, l: View.OnClickListener?): MessageViewHolder(itemView) {

    private val dimAlpha = 0.5f

    init {
        l?.let {
            itemView.findViewById<ConstraintLayout>(R.id.bonusContainer).setOnThrottleClickListener(it)
        }
    }

    override fun onBind(pos: Int, data: Variant.Map) {
        super.onBind(pos, data)
        itemView.findViewById<ConstraintLayout>(R.id.bonusContainer).tag = pos
        val isAvailable = data["is_available"].asBoolean()
        val statusHint = data["status_hint"].asString()
        // Availability sets alpha first, and the room check below can only lower it. For example,
        // an available bonus from another room ends at 0.5. If that check ran before this block,
        // the reset to 1 here would undo it.
        if (isAvailable) {
            itemView.findViewById<ConstraintLayout>(R.id.bonusContainer).alpha = 1f
            itemView.findViewById<ImageView>(R.id.bonusIcon).setImageResource(R.drawable.ic_rp_im_icon)
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.bonusContainer).alpha = dimAlpha
            itemView.findViewById<ImageView>(R.id.bonusIcon).setImageResource(R.drawable.ic_rp_im_icon_open)
        }
        itemView.findViewById<TextView>(R.id.bonusTitle).text = data["wishing"].asString()
        // An empty hint hides the content line with GONE, so it takes no space in the layout.
        if (statusHint.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.bonusContent).apply {
                this.visibility = View.VISIBLE
                this.text = statusHint
            }
        } else {
            itemView.findViewById<TextView>(R.id.bonusContent).visibility = View.GONE
        }
        // 红包如果不属于当前会议实例，alpha 降低
        if (data.getBoolean("belong_current_av_room").not()) {
            itemView.findViewById<ConstraintLayout>(R.id.bonusContainer).alpha = dimAlpha
        }
    }
}
