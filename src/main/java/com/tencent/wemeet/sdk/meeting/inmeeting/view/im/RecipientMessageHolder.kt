/*
 * Shows the recipient line of a bonus message. The text is receiver_info followed by
 * receiver_info_suffix. A click range given relative to the suffix is turned into a coloured
 * clickable span over the joined text. The listener is attached to the whole item once, and each
 * bind stores the position in the item's tag.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.setLeftCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanBuilder

@WemeetModule(name = "app")
class RecipientMessageHolder(itemView: View, l: View.OnClickListener?): BaseViewHolder2<Variant.Map>(itemView) {

    init {
        l?.let {
            itemView.setOnThrottleClickListener(it)
        }
    }

    override fun onBind(pos: Int, data: Variant.Map) {
        itemView.tag = pos
        val receiverInfo = data["receiver_info"].asString()
        val receiverInfoSuffix = data["receiver_info_suffix"].asString()
        val clickRangeLocation = data["suffix_click_range_location"].asInteger()
        val clickRangeLength = data["suffix_click_range_length"].asInteger()

        val fullMsg = receiverInfo + receiverInfoSuffix
        // The range location counts from the start of the suffix, so it is shifted by the receiver
        // text's length. For example, receiverInfo "abc" (3 chars) with location 2 and length 4
        // gives start 5 and end 9, which fits an 11-char full message.
        val clickRangeStart = (receiverInfo.length + clickRangeLocation).toInt()
        val clickRangeEnd = (clickRangeStart + clickRangeLength).toInt()

        // Falls back to plain text when the range is empty, the start is negative, or the end runs
        // past the text. For example, an end of 12 on an 11-char message gives plain text with no
        // span.
        if (clickRangeLength.toInt() == 0 || clickRangeStart <= -1 || clickRangeEnd > fullMsg.length) {
            itemView.findViewById<TextView>(R.id.bonusMsgTxt).text = fullMsg
        } else {
            itemView.findViewById<TextView>(R.id.bonusMsgTxt).setText(
                ClickableSpanBuilder.buildSpan(
                    itemView.context,
                    fullMsg,
                    clickRangeStart,
                    clickRangeEnd,
                    ContextCompat.getColor(itemView.findViewById<TextView>(R.id.bonusMsgTxt).context, R.color.wm_r4)
                )
            )
        }
        // The left icon is set again after the text on every bind, whichever branch was taken.
        itemView.findViewById<TextView>(R.id.bonusMsgTxt).setLeftCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rp_im_recipient)
    }
}
