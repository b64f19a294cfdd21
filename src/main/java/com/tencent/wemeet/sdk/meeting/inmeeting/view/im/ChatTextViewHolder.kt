/*
 * Renders one text chat message and shows its send state. onTextBound fills the message text with
 * tappable links. It tags the text and the failure icon with the bound item, so the shared
 * listeners can tell which message fired, and picks a bubble background. onStatusChanged switches
 * the failure icon and loading spinner by status code. Its handler's pending posts are cleared on
 * every call, so a late delayed post cannot override a newer status.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingChatListView

@WemeetModule(name = "app")
class ChatTextViewHolder(itemView: View, longClickListener: View.OnLongClickListener?, clickListener: View.OnClickListener?) : MessageViewHolder(itemView, longClickListener, clickListener) {
    private val msgText: TextView = itemView.findViewById(R.id.tv_msg_text)
    private val msgSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)
    /**
     * Handler() with no looper binds to the thread that builds the holder, and it only ever
     * carries the delayed spinner post from onStatusChanged.
     */
    private val handler =  Handler()

    override fun onTextBound(text: CharSequence, o: Any?) {
        // Carriage returns become newlines, so "a\r\nb" displays as "a", an empty line, then "b".
        msgText.text = text.toString().replace('\r', '\n')
        // Link spans respond to taps, and clearing the underline flag on the view's paint draws
        // them without an underline.
        msgText.movementMethod = LinkMovementMethod.getInstance()
        val paint = msgText.paint
        paint.isUnderlineText = false
        // The item stored as the tag is what the shared long-click and click listeners get back
        // from the touched view.
        msgText.tag = o
        msgText.setOnLongClickListener(longClickListener)
        msgSendFailed.tag = o
        msgSendFailed.setOnClickListener(clickListener)

        // Items of any other type keep whatever background this view already had.
        if(o is InMeetingChatListView.ChatMessageItem){
            if (o.isSelf()) {
                // self message
                msgText.setBackgroundResource(R.drawable.chat_message_self_bg)
            } else {
                // other message
                msgText.setBackgroundResource(R.drawable.chat_message_other_bg)
            }
        }

    }

    override fun onStatusChanged(status: Int, occupyView: Boolean) {
        // Cancelling first means a status 1 post queued earlier cannot show the spinner after
        // status 2 or 3 has arrived.
        handler.removeCallbacksAndMessages(null)
        if (occupyView) {
            // Any status other than 1, 2 or 3 leaves both icons as they are, apart from the cancel
            // above.
            when (status) {
                // During the 1000 ms wait both icons keep their earlier visibility; a new call
                // within that time cancels the post.
                1 -> {
                    // show the loading indicator only if sending takes longer than a second
                    handler.postDelayed({
                        with(containerView!!.findViewById<ImageView>(R.id.ivSendFailed)) {
                            visibility = View.GONE
                        }
                        with(containerView!!.findViewById<ProgressBar>(R.id.pbSendLoading)) {
                            visibility = View.VISIBLE
                        }
                    }, 1000)
                }
                // Status 2 hides both icons, while status 3 shows only the failure icon.
                2 -> {
                    with(containerView!!.findViewById<ImageView>(R.id.ivSendFailed)) {
                        visibility = View.GONE
                    }
                    with(containerView!!.findViewById<ProgressBar>(R.id.pbSendLoading)) {
                        visibility = View.GONE
                    }
                }
                3 -> {
                    with(containerView!!.findViewById<ImageView>(R.id.ivSendFailed)) {
                        visibility = View.VISIBLE
                    }
                    with(containerView!!.findViewById<ProgressBar>(R.id.pbSendLoading)) {
                        visibility = View.GONE
                    }
                }
            }
        } else {
            // When the view is not occupied, both icons hide whatever the status is.
            containerView!!.findViewById<ImageView>(R.id.ivSendFailed).visibility = View.GONE
            containerView!!.findViewById<ProgressBar>(R.id.pbSendLoading).visibility = View.GONE
        }
    }

}
