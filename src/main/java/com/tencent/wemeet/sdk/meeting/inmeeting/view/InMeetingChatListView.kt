package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.BonusMessageHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ChatTextViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageMessageHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.RecipientMessageHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ChattingImagePreviewActivity
import java.io.Serializable

/**
 * The meeting's chat: one row a message map (as the chat record list reads them: msg_type,
 * msg_content, msg_id, msg_is_self, message_status, ...). Text, image, red packet ("bonus", type 3)
 * and red packet receipt (type 4) rows. A long press on a text or image opens the message menu
 * (copy for text, recall for one's own messages, delete); the choice goes to the chat view model:
 * 4 copy (the text is also put on the clipboard), 7 recall and 8 delete with {msg_id}. A tap on
 * the failed mark resends (9 with {msg_id}), a tap on a red packet or receipt sends 10 with the
 * message, and a tap on an image sends 6 and opens the image preview.
 */
@WemeetModule(name = "app")
class InMeetingChatListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** A link of a text message: its url and where it stands in the joined text (end exclusive). */
    @WemeetModule(name = "app")
    data class LinkRange(val url: String, val start: Int, val end: Int)

    /** Opens its url in the browser; a url without a scheme gets "http://". */
    @WemeetModule(name = "app")
    class UrlClickableSpan(private val url: String) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            val fixedUrl = if (url.startsWith("http", true)) url else "http://$url"
            widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl)))
        }
    }

    /** The bound message a row's views carry in their tag. */
    @WemeetModule(name = "app")
    class ChatMessageItem @JvmOverloads constructor(
        val position: Int,
        private val self: Boolean,
        val msgId: String,
        val msgType: Int,
        val status: Int,
        val isImage: Boolean = false
    ) {
        fun isSelf() = self
    }

    private var chattingViewModel: StatefulViewModel? = null
    private var menu: MessageMenuPopup? = null

    private val longClickListener: OnLongClickListener = OnLongClickListener { view ->
        val item = view.tag as? ChatMessageItem ?: return@OnLongClickListener false
        val flags = (if (item.isImage) 0 else MENU_COPY) or (if (item.isSelf()) MENU_RECALL else 0) or MENU_DELETE
        menu = MessageMenuPopup.create(view, flags, MenuAction(item, (view as? TextView)?.text?.toString().orEmpty()))
        true
    }

    private val resendListener: OnClickListener = OnClickListener { view ->
        (view.tag as? ChatMessageItem)?.let { chattingViewModel?.handle(9, Variant.ofMap("msg_id" to it.msgId)) }
    }

    private val bonusListener: OnClickListener = OnClickListener { view ->
        (view.tag as? Int)?.let { position -> chattingViewModel?.handle(10, adapter.getItem(position)) }
    }

    private val imageListener = object : SelectionListener {
        override fun onSelect(imageInfo: ImageInfo, select: Boolean) {
            chattingViewModel?.handle(6)
            context.startActivity(Intent(context, ChattingImagePreviewActivity::class.java).also {
                it.putExtra("imageInfo", imageInfo as Serializable)
                it.putExtra("situation", 1)
            })
        }
    }

    private val adapter: BaseListAdapter<Variant.Map> = object : BaseListAdapter<Variant.Map>(mutableListOf()) {
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return when {
                item.getInt("msg_type") == 3 -> TYPE_BONUS
                item.getInt("msg_type") == 4 -> TYPE_RECIPIENT
                item.has("sub_type") -> TYPE_IMAGE
                else -> TYPE_TEXT
            }
        }

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<Variant.Map> {
            fun inflate(layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return when (viewType) {
                TYPE_BONUS -> BonusMessageHolder(inflate(R.layout.item_in_meeting_chat_bonus), bonusListener)
                TYPE_RECIPIENT -> RecipientMessageHolder(inflate(R.layout.item_in_meeting_chat_recipient), bonusListener)
                TYPE_IMAGE -> ImageMessageHolder(parent.context, inflate(R.layout.item_in_meeting_chat_image),
                    longClickListener, resendListener).also { it.setListener(imageListener) }
                else -> ChatTextViewHolder(inflate(R.layout.item_in_meeting_chat_text), longClickListener, resendListener)
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
        setAdapter(adapter)
    }

    fun setChattingViewModel(viewModel: StatefulViewModel) {
        chattingViewModel = viewModel
    }

    /** Shows [messages] (a list of message maps) and scrolls to the newest one. */
    fun setMessages(messages: Variant.List) {
        adapter.replaceItems(messages.map { it.asMap().copy() })
        if (adapter.itemCount > 0) scrollToPosition(adapter.itemCount - 1)
    }

    fun getItemCount() = adapter.itemCount

    private inner class MenuAction(private val item: ChatMessageItem, private val text: String) :
        MessageMenuPopup.MenuActionListener {
        override fun onItemSelected(menuFlag: Int) {
            val params = Variant.ofMap("msg_id" to item.msgId)
            when (menuFlag) {
                MENU_COPY -> {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", text))
                    chattingViewModel?.handle(4)
                }
                MENU_RECALL -> chattingViewModel?.handle(7, params)
                MENU_DELETE -> chattingViewModel?.handle(8, params)
            }
        }

        override fun onPopupDismiss() {
            menu = null
        }
    }

    @WemeetModule(name = "app")
    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_IMAGE = 1
        private const val TYPE_BONUS = 2
        private const val TYPE_RECIPIENT = 3
        private const val MENU_COPY = 1
        private const val MENU_RECALL = 2
        private const val MENU_DELETE = 4
    }
}
