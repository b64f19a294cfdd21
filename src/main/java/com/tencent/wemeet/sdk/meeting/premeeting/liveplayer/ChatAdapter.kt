/*
 * Renders chat messages in a RecyclerView, reading the backing list in reverse so the last element
 * is bound to the first row. Each bound row builds a spanned string from the message text, two
 * spaces and every segment's text, then styles its TextView by message type. refresh points the
 * adapter at LivePlayerManager.messages and redraws every row, so changes to that shared list
 * appear only after it is called.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ChatAdapter(private var list: ArrayList<ChatMessage>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @WemeetModule(name = "app")
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Compared with ChatMessage.type. Only 0 gets the highlighted row style, and any other value
     * gets the dimmed style.
     */
    companion object {
        private const val SELF_TYPE = 0
        private const val OTHER_TYPE = 1
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_live_player_land_chat, parent, false)
        return ChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items are shown newest first, so the position is counted from the end of the list
        val _newPosition: Int = itemCount - position
        // Example: with 5 messages, position 0 maps to index 4 and position 4 maps to index 0.
        val newPosition = _newPosition - 1
        // Skips binding when position is at or past the item count, which leaves the row showing
        // whatever it held before.
        if (newPosition < 0) return
        val message = list[newPosition]
        // Example: text "Ann" with segments "hi" and "!" gives "Ann  hi!".
        val finalText = SpannableStringBuilder(message.text).append("  ").apply {
            message.segments.forEach { segment ->
                append(segment.text)
            }
        }
        // Both branches set the text color and the background, because rows are recycled and would
        // otherwise keep the styling of the message they last showed.
        if (message.type == SELF_TYPE) {
            holder.itemView.findViewById<TextView>(R.id.landChatContent).setTextColor(
                context.resources.getColor(R.color.white_trans60)
            )
            holder.itemView.findViewById<TextView>(R.id.landChatContent).background =
                context.resources.getDrawable(R.drawable.bg_land_chat_item)
            // isSelf picks only the color of the leading text, while type picks the row style.
            val nameSpan = if (message.isSelf) {
                ForegroundColorSpan(context.resources.getColor(R.color.live_chat_item_name))
            } else {
                ForegroundColorSpan(
                    context.resources.getColor(
                        R.color.live_chat_item_other_name
                    )
                )
            }
            if (message.text.isNotEmpty() &&
                list[newPosition].text.isNotEmpty() &&
                finalText.length > list[newPosition].text.length
            ) {
                // Colors only the first text.length characters, 0 to 3 in the example above.
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the
                // color too.
                finalText.setSpan(
                    nameSpan,
                    0,
                    list[newPosition].text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.landChatContent).setBackgroundColor(
                holder.itemView.getColor(R.color.white_trans0)
            )
            holder.itemView.findViewById<TextView>(R.id.landChatContent).setTextColor(
                context.resources.getColor(R.color.white_trans40)
            )
        }
        holder.itemView.findViewById<TextView>(R.id.landChatContent).text = finalText
    }

    fun refresh() {
        // Replaces the adapter's list reference with the manager's shared list rather than copying
        // it.
        list = LivePlayerManager.messages
        notifyDataSetChanged()
    }
}
