/*
 * Shows live chat messages newest-first in a RecyclerView, one TextView per row holding the
 * message text, two spaces, then all its segment texts. Rows of type SELF_TYPE get white text, a
 * drawable background and a colored span over the leading text, with the color picked by isSelf.
 * Other rows get translucent colors and no span. refreshMessages swaps in LivePlayerManager's list
 * and rebinds every row.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.ArrayList

@WemeetModule(name = "app")
class ChatMessageAdapter(private var messages: ArrayList<LiveChatMessage>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val SELF_TYPE = 0
        private const val ITEM_VIEW_TYPE = 1
    }

    // 定义 ViewHolder 类
    class ChatMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_live_player_chat, parent, false)
        return ChatMessageViewHolder(itemView)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // 列表按倒序显示
        val p = itemCount - position - 1
        // Positions count from the end of the list: with 5 messages, position 0 binds messages[4]
        // and position 4 binds messages[0]; positions at or past itemCount are skipped.
        if (p < 0) {
            return
        }
        val message = messages[p]
        val spannableString = SpannableStringBuilder(message.text)

        // The two spaces keep the segment texts apart from the leading text and stay outside the
        // colored span.
        spannableString.append("  ")

        for (i in message.segments) {
            spannableString.append(i.text)
        }
        // Both branches set text color and background because rows are recycled, so each bind must
        // overwrite the previous message's styling.
        if (message.type == SELF_TYPE) {
            viewHolder.itemView.findViewById<TextView>(R.id.chatContent)
                .setTextColor(context.resources.getColor(R.color.white))
            viewHolder.itemView.findViewById<TextView>(R.id.chatContent)
                .background = context.resources.getDrawable(R.drawable.bg_live_playing_icon)
            val nameColor = if (message.isSelf)
                ForegroundColorSpan(context.resources.getColor(R.color.live_chat_item_name))
            else ForegroundColorSpan(context.resources.getColor(R.color.live_chat_item_other_name))
            // For a 4-character text the span covers indices 0 to 3 only; empty text gets no span.
            if (messages[p].text.isNotEmpty() && messages[p].text.length > 0 && spannableString.count() > messages[p].text.length) {
                spannableString.setSpan(
                    nameColor,
                    0,
                    messages[p].text.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.chatContent)
                .setBackgroundColor(viewHolder.itemView.getColor(R.color.white_trans0))
            viewHolder.itemView.findViewById<TextView>(R.id.chatContent)
                .setTextColor(context.resources.getColor(R.color.white_trans40))
        }

        viewHolder.itemView.findViewById<TextView>(R.id.chatContent).text = spannableString
    }

    /**
     * notifyDataSetChanged rebinds every row because no per-item changes are reported.
     */
    fun refreshMessages() {
        messages = LivePlayerManager.messages
        notifyDataSetChanged()
    }
}
