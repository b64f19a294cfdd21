/*
 * Shows a meeting's chat record as a vertical list of text, system-tip and image messages, each
 * held as a Variant.Map. A caller sets the view model and meeting id, then passes batches to
 * updateMessages, which copies each message into a list for the adapter. The adapter picks an
 * image holder when an item has a sub_type key and a text holder otherwise. Each holder reads the
 * message keys and switches between a normal layout and a tip layout. Long-press selection is
 * shared state: a text holder records selectedPosition and opens a copy menu, and CopyAction
 * clears the selection when the menu closes.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.MessageMenuPopup
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageLoader
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.MaskImageView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ChattingImagePreviewActivity
import com.tencent.wemeet.sdk.util.ImageLoader as ImageDownloader

import java.io.Serializable

@WemeetModule(name = "app")
class ChatRecordListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /**
     * Adapter position of the row drawn as selected, set by a text holder's long press; -1 means
     * no selection. Both holders compare it with their bind position to set the selected state.
     */
    private var selectedPosition = -1
    /**
     * Keeps the position that was selected when the copy menu closed, so CopyAction can rebind
     * that row after selectedPosition is reset to -1.
     */
    private var longPressPosition = -1
    /**
     * Index to scroll to after an import; it is set only when a batch lands in an empty list.
     */
    private var lastInsertedPosition = -1

    /**
     * Must be set through setChattingViewModel before a copy or an image preview runs, since both
     * call handle on it and an unset lateinit throws.
     */
    private lateinit var chattingViewModel: StatefulViewModel
    /**
     * Must be set through setMeetingId before an image preview opens, because it is sent as the
     * meetingId extra.
     */
    private lateinit var meetingId: String

    /**
     * Only the adapter's items are cleared; selectedPosition and longPressPosition keep their
     * values.
     */
    fun refresh() {
        adapter.clearItems()
    }

    fun getItemCount() = adapter.getItemCount()

    fun setChattingViewModel(viewModel: StatefulViewModel) {
        chattingViewModel = viewModel
    }

    fun setMeetingId(meetngId: String) {
        meetingId = meetngId
    }

    /**
     * Reads msg_list and update_type from the pushed map. Only update_type 2 changes the list; any
     * other value resets lastInsertedPosition and returns without touching the adapter.
     */
    fun updateMessages(data: Variant.Map) {

        val msgList = data.get("msg_list").asList()
        val updateType = data.getInt("update_type")

        val records = mutableListOf<Variant.Map>()

        for (i in 0 until msgList.size()) {
            val item = msgList.get(i).asMap().copy()
            records.add(item)
        }

        // The position is cleared on every update, so a value from an earlier import is never
        // passed to scrollToPosition again.
        lastInsertedPosition = -1

        when (updateType) {
            2 -> {
                // This is checked before addItems, because afterwards the count includes the new
                // batch. Only a batch that arrives on an empty list counts as a first import.
                val firstImport = adapter.getItemCount() == 0
                adapter.addItems(records, true)
                if (firstImport) {
                    lastInsertedPosition = adapter.getItemCount() - 1
                }
                if (lastInsertedPosition >= 0) {
                    // This runs only after a first import, with the index of the last item. For
                    // example, 12 records into an empty list gives scrollToPosition(11).
                    scrollToPosition(lastInsertedPosition)
                }
            }
        }
    }

    // 当点击URL时，调用这个方法，打开浏览器
    @WemeetModule(name = "app")
    inner class LinkSpan(private val url: String) : ClickableSpan() {
        /**
         * Keeps the paint's link color for the span text and turns off the underline that
         * ClickableSpan draws by default.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false // 是否需要下划线
        }

        override fun onClick(widget: View) {
            val fixedUrl = if (url.startsWith("http", true)) url else "http://$url"

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl))
            // Uses the enclosing list's context, which LinkSpan can reach because it is an inner
            // class.
            context.startActivity(intent)
        }
    }

    @WemeetModule(name = "app")
    inner class CopyAction(private val text: String) : MessageMenuPopup.MenuActionListener {
        /**
         * when (1) with index as the branch condition matches only when index equals 1; any other
         * menu index does nothing.
         */
        override fun onItemSelected(index: Int) {
            when (1) {
                index -> {
                    // Passes the event key with situation "2" to Statistics.stat before the copy
                    // happens.
                    Statistics.stat(
                        "meetingpage_impanel_null_message_copy_null_click",
                        mapOf(
                            "situation" to 2.toString()
                        )
                    )

                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts the text captured at long-press time on the clipboard as plain text;
                    // the label is only a description of the clip.
                    val clip = ClipData.newPlainText("Label", text)
                    clipboard.setPrimaryClip(clip)

                    // 发出消息
                    chattingViewModel.handle(4)
                }
            }
        }

        /**
         * Runs when the menu closes. It moves the old selection into longPressPosition, resets
         * selectedPosition to -1 and rebinds that row so its selected state turns off.
         */
        override fun onPopupDismiss() {
            longPressPosition = selectedPosition
            selectedPosition = -1
            adapter.notifyItemChanged(longPressPosition)
        }
    }

    @WemeetModule(name = "app")
    private inner class TextMessageViewHolder(itemView: View) :
        BaseViewHolder2<Variant.Map>(itemView) {

        private val userName = itemView.findViewById<TextView>(R.id.tv_msg_username)
        private val sendToLabel = itemView.findViewById<TextView>(R.id.tv_send_to_label)
        private val userPrivateLabel = itemView.findViewById<TextView>(R.id.tv_msg_private_label)
        private val msgText = itemView.findViewById<TextView>(R.id.tv_msg_text)
        private val msgNormal = itemView.findViewById<LinearLayout>(R.id.msg_normal)
        private val msgTips = itemView.findViewById<TextView>(R.id.msg_tips)
        private val msgTimeLabel = itemView.findViewById<TextView>(R.id.tv_msg_time_label)
        private val userReceiver = itemView.findViewById<TextView>(R.id.tv_msg_receiver)

        /**
         * Builds one string from the msg_content items by joining their item_content in order and
         * noting where the type-2 items fall. Types 0 and 2 draw the normal layout with sender,
         * time, labels and clickable links, and type 1 draws only the tip text.
         */
        override fun onBind(position: Int, item: Variant.Map) {
            val msgType = item.getInt("msg_type") // 0 - 普通消息，1 - 系统提示消息，2 - 私发消息
            val msgContent = item.get("msg_content").asList()
            val formatTime = if (item.has("msg_format_time")) item.get("msg_format_time")
                .asString() else ""

            // 处理消息接收人（发给谁）
            if (item.has("msg_receiver")) {
                val receiverName = item.get("msg_receiver").asString()
                userReceiver.visibility = View.VISIBLE
                userReceiver.text = receiverName
            } else {
                userReceiver.visibility = View.GONE
            }

            val textContent = StringBuilder()
            val linkMetas = mutableListOf<SpanRange>()
            for (i in 0 until msgContent.size()) {
                val item = msgContent.get(i).asMap()
                val contentType = item.getInt("item_type")
                val content = item.getString("item_content")
                when (contentType) {
                    // Link
                    2 -> {
                        // The offsets are taken before the append, so start is the text length so
                        // far and end is exclusive. For example, an item "ab" followed by a link
                        // "cde" gives SpanRange("cde", 2, 5).
                        linkMetas.add(
                            SpanRange(content, textContent.length, textContent.length + content.length)
                        )
                        textContent.append(content)
                    }

                    // 其他内容直接拼接
                    else -> textContent.append(content)
                }
            }

            val text = textContent.toString()
            // Private messages (type 2) use the same layout as ordinary ones and differ only by
            // the private label set below.
            val isNormal = msgType == 0 || msgType == 2

            if (isNormal) {
                msgNormal.visibility = View.VISIBLE
                msgTips.visibility = View.GONE

                val color = if (item.getBoolean("msg_is_self"))
                    ContextCompat.getColor(context, R.color.wm_b3)
                else
                    ContextCompat.getColor(context, R.color.wm_k6)

                // 自己发送的消息使用不同的名称颜色
                userName.setTextColor(color)
                // 选中的
                msgText.isSelected = selectedPosition == position
                // A long press stores this holder's current layoutPosition and rebinds that row so
                // it draws as selected. It then opens the copy menu with the text shown in the
                // view. Returning true consumes the event.
                msgText.setOnLongClickListener {
                    it?.let {
                        // 点击的Item位置
                        selectedPosition = this.layoutPosition
                        adapter.notifyItemChanged(selectedPosition)
                        MessageMenuPopup.create(
                            it, 1,
                            CopyAction((it as TextView).text.toString())
                        )
                    }
                    true
                }

                // 时间
                msgTimeLabel.text = formatTime

                val spannable = SpannableString(text)
                // 为链接添加Span
                for (link in linkMetas) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted
                    // at its edges. Each LinkSpan opens its own recorded URL.
                    spannable.setSpan(
                        LinkSpan(link.url),
                        link.start, link.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // Both labels are cleared first because holders are recycled; otherwise a label
                // from an earlier message could stay on a row that should show none.
                userPrivateLabel.text = ""
                sendToLabel.text = ""
                userName.text = item.getString("msg_sender")
                if (msgType == 2) { // 私发消息
                    userPrivateLabel.text =
                        context.getString(R.string.meeting_chat_private_label)
                } else if (msgType == 0 && item.getBoolean("is_waiting_room_msg")) {
                    // The waiting-room target label appears only on ordinary messages whose
                    // is_waiting_room_msg flag is true.
                    sendToLabel.text = item.getString("send_to_label")
                }

                // 设置Span到TextView
                msgText.text = spannable
                // LinkMovementMethod routes touches to the ClickableSpans; without it the links
                // would be drawn but would not respond.
                msgText.movementMethod = LinkMovementMethod.getInstance()
                val paint = msgText.paint ?: null
                paint?.let {
                    // 是否添加下划线
                    it.isUnderlineText = false
                }

                // Unlike the image holder, this reads message_status and msg_is_self without a has
                // check, so text messages are expected to carry both keys.
                updateSendStatus(item.getInt("message_status"), item.getBoolean("msg_is_self"))
            } else if (msgType == 1) {
                msgNormal.visibility = View.GONE
                msgTips.visibility = View.VISIBLE
                msgTips.text = text
            }

        }

        /**
         * Status 2 hides the failure layout, and status 3 shows it only for the user's own
         * message. Any other status leaves the layout as the previous bind set it.
         */
        fun updateSendStatus(status: Int, isSelf: Boolean) {
            when (status) {
                // 消息已发送
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutSendFail).visibility = View.GONE
                }
                // 消息发送失败
                3 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutSendFail).visibility =
                        if (isSelf) View.VISIBLE else View.GONE
                }

            }
        }
    }

    @WemeetModule(name = "app")
    private inner class ImageMessageViewHolder(itemView: View) :
        BaseViewHolder2<Variant.Map>(itemView) {

        private val userName = itemView.findViewById<TextView>(R.id.tv_msg_username)
        private val sendToLabel = itemView.findViewById<TextView>(R.id.tv_send_to_label)
        private val userPrivateLabel = itemView.findViewById<TextView>(R.id.tv_msg_private_label)
        private val msgImage = itemView.findViewById<MaskImageView>(R.id.iv_msg_image)
        private val msgNormal = itemView.findViewById<LinearLayout>(R.id.msg_normal)
        private val msgTips = itemView.findViewById<TextView>(R.id.msg_tips)
        private val msgTimeLabel = itemView.findViewById<TextView>(R.id.tv_msg_time_label)
        private val userReceiver = itemView.findViewById<TextView>(R.id.tv_msg_receiver)

        /**
         * Set on each bindImage call. The click listeners read this field when the click happens,
         * so they open whichever image the holder bound last.
         */
        private lateinit var imageInfo: ImageInfo

        /**
         * A missing msg_is_self falls back to false and a missing message_status falls back to 0.
         * Status 0 reaches the else branch of updateSendStatus, which keeps the image visible.
         */
        override fun onBind(position: Int, item: Variant.Map) {
            val msgType = item.getInt("msg_type") // 0 - 普通消息，1 - 系统提示消息，2 - 私发消息
            val msgContent = item.get("msg_content").asList()

            val isSelf = if (item.has("msg_is_self")) item.getBoolean("msg_is_self") else false
            val messageStatus = if (item.has("message_status")) item.getInt("message_status") else 0
            val formatTime =
                if (item.has("msg_format_time")) item.get("msg_format_time").asString() else ""

            // 处理消息接收人（发给谁）
            if (item.has("msg_receiver")) {
                val receiverName = item.get("msg_receiver").asString()
                userReceiver.visibility = View.VISIBLE
                userReceiver.text = receiverName
            } else {
                userReceiver.visibility = View.GONE
            }

            when (msgType) {
                // 普通消息和私发消息
                2, 0 -> {
                    msgNormal.visibility = View.VISIBLE
                    msgTips.visibility = View.GONE

                    val color = if (item.getBoolean("msg_is_self"))
                        ContextCompat.getColor(context, R.color.wm_b3)
                    else
                        ContextCompat.getColor(context, R.color.wm_k6)

                    // 自己发送的消息使用不同的名称颜色
                    userName.setTextColor(color)
                    // 选中的
                    msgImage.setSelected(
                        if (selectedPosition == position) true else false
                    )

                    // 时间
                    msgTimeLabel.text = formatTime

                    userPrivateLabel.text = ""
                    sendToLabel.text = ""
                    userName.text = item.getString("msg_sender")
                    if (msgType == 2) { // 私发消息
                        userPrivateLabel.text =
                            context.getString(R.string.meeting_chat_private_label)
                    } else if (msgType == 0 && item.getBoolean("is_waiting_room_msg")) {
                        sendToLabel.text = item.getString("send_to_label")
                    }

                    // The send status is applied before bindImage. parseImageInfos sets the sender
                    // name and the layout visibility a second time.
                    updateSendStatus(messageStatus, isSelf)
                    bindImage(parseImageInfos(item))
                }
                // 系统消息
                1 -> {
                    // Tips from an image-type item show only the joined text; the link ranges in
                    // the second value of the pair are not used here.
                    val msgContent = parseTextContent(msgContent)
                    msgNormal.visibility = View.GONE
                    msgTips.visibility = View.VISIBLE
                    msgTips.text = msgContent.first
                }
            }

        }

        /**
         * Expects at least one parsed entry, since only index 0 is read. It uses the first source
         * that is ready: the sender's local original, then a downloaded thumbnail with a path,
         * then a remote thumbnail URL fetched behind a progress layout, and otherwise the
         * damaged-thumbnail drawable.
         */
        private fun bindImage(imageInfos: ArrayList<ImageInfo>) {
            imageInfo = imageInfos[0]

            // The local original is used only for messages this user sent, and it is sized by the
            // original width and height.
            if (imageInfo.isSender && imageInfo.sendOrigPath.isNotEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.progressRecord).visibility = View.GONE
                ImageLoader.loadPhoto(
                    context, msgImage, imageInfo.sendOrigPath,
                    imageInfo.origWidth, imageInfo.origHeight
                )
                msgImage?.setOnClickListener {
                    openImagePreview(imageInfo)
                }
            } else {
                // A thumbnail path counts only when its download status equals
                // ImageLoader.STATUS_DOWNLOAD_SUCCESS, so a path from an unfinished download is
                // skipped.
                if (imageInfo.thumbDownloadStatus == ImageLoader.STATUS_DOWNLOAD_SUCCESS &&
                    imageInfo.thumbPath.isNotEmpty()
                ) {
                    itemView.findViewById<LinearLayout>(R.id.progressRecord).visibility = View.GONE
                    ImageLoader.loadPhoto(
                        context, msgImage, imageInfo.thumbPath,
                        imageInfo.thumbWidth, imageInfo.thumbHeight
                    )
                    msgImage?.setOnClickListener {
                        openImagePreview(imageInfo)
                    }
                } else if (imageInfo.thumbUrl.isNotEmpty()) {
                    // While the download runs, the progress layout is shown and sized like a
                    // thumbnail; the callback hides it on either outcome.
                    val progressLayout =
                        itemView.findViewById<LinearLayout>(R.id.progressRecord).also {
                            it.visibility = View.VISIBLE
                            ImageLoader.applyThumbSizeToLayout(it)
                        }

                    // Passes the damaged-thumbnail drawable and 0 along with the URL. onFailure
                    // also sets that drawable itself and applies thumbnail sizing.
                    ImageDownloader.displayWithCallback(
                        imageInfo.thumbUrl,
                        msgImage,
                        R.drawable.ic_thumb_damaged,
                        0,
                        object : ImageDownloader.LoadCallback {
                            override fun onSuccess(req: ImageDownloader.ImageRequest, bitmap: Bitmap) {
                                progressLayout.visibility = View.GONE
                                // On this path the click listener is added only after a successful
                                // download, so a pending or failed thumbnail does not get a new
                                // preview listener.
                                ImageLoader.fitImageSize(
                                    msgImage, imageInfo.thumbWidth,
                                    imageInfo.thumbHeight
                                )
                                msgImage.setOnClickListener {
                                    openImagePreview(imageInfo)
                                }
                            }

                            override fun onFailure(req: ImageDownloader.ImageRequest, e: Exception) {
                                progressLayout.visibility = View.GONE
                                msgImage.setImageResource(R.drawable.ic_thumb_damaged)
                                ImageLoader.applyThumbSize(msgImage)
                            }
                        })
                } else {
                    // No source can be loaded, so the placeholder is drawn and no click listener
                    // is added.
                    itemView.findViewById<LinearLayout>(R.id.progressRecord).visibility = View.GONE
                    msgImage.setImageResource(R.drawable.ic_thumb_damaged)
                    ImageLoader.applyThumbSize(msgImage)
                }
            }
        }

        /**
         * Notifies the view model with code 6 before it starts ChattingImagePreviewActivity. The
         * extras carry the ImageInfo as Serializable, the meeting id and situation 2, which is the
         * same situation value that CopyAction reports.
         */
        private fun openImagePreview(info: ImageInfo) {
            chattingViewModel.handle(6)
            val viewIntent =
                Intent(context, ChattingImagePreviewActivity::class.java).also {
                    it.putExtra("imageInfo", info as Serializable)
                    it.putExtra("meetingId", meetingId) // 会议ID
                    it.putExtra("situation", 2)
                }
            context.startActivity(viewIntent)
        }

        /**
         * This also controls the image. A failed message from another user hides both the image
         * and the failure layout, a failed own message shows both, and status 2 or any other value
         * shows the image.
         */
        fun updateSendStatus(status: Int, isSelf: Boolean) {
            when (status) {
                // 消息已发送
                2 -> {
                    msgImage.visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.layoutSendFail).visibility = View.GONE
                }
                // 消息发送失败
                3 -> {
                    if (isSelf) {
                        msgImage.visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.layoutSendFail).visibility =
                            View.VISIBLE
                    } else {
                        msgImage.visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.layoutSendFail).visibility =
                            View.GONE
                    }
                }
                else -> {
                    msgImage.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 解析聊天记录的消息内容
         * @param map 消息数据
         * @return List<ImageInfo>
         */
        private fun parseImageInfos(map: Variant.Map): ArrayList<ImageInfo> {

            // Besides parsing, this makes the normal layout visible, hides the tip and writes the
            // sender name.
            msgNormal.visibility = View.VISIBLE
            msgTips.visibility = View.GONE
            userName.text = map.getString("msg_sender")
            // Builds one ImageInfo for each msg_content entry. Each absent key becomes an empty
            // string or 0, and every entry shares the message's msg_id and msg_is_self.
            val imageInfos = arrayListOf<ImageInfo>()
            val msgContent = map.get("msg_content").asList()
            val msgId = if (map.has("msg_id")) map.getString("msg_id") else ""
            val isSender = if (map.has("msg_is_self")) map.getBoolean("msg_is_self") else false

            for (item in msgContent) {
                val itemMap = item.asMap()
                val sendOrigPath =
                    if (itemMap.has("send_orig_path")) itemMap.getString("send_orig_path") else ""
                val thumbId = if (itemMap.has("thumb_id")) itemMap.getString("thumb_id") else ""
                val thumbUrl = if (itemMap.has("thumb_url")) itemMap.getString("thumb_url") else ""
                val thumbWidth = if (itemMap.has("thumb_width")) itemMap.getInt("thumb_width") else 0
                val thumbHeight =
                    if (itemMap.has("thumb_height")) itemMap.getInt("thumb_height") else 0
                val thumbPath =
                    if (itemMap.has("thumb_path")) itemMap.getString("thumb_path") else ""
                val thumbDownLoadState =
                    if (itemMap.has("thumb_download_status")) itemMap.getInt("thumb_download_status") else 0
                val largeId = if (itemMap.has("large_id")) itemMap.getString("large_id") else ""
                val largeUrl = if (itemMap.has("large_url")) itemMap.getString("large_url") else ""
                val largePath =
                    if (itemMap.has("large_path")) itemMap.getString("large_path") else ""
                val largeDownLoadState = if (itemMap.has("large_download_status"))
                    itemMap.getInt("large_download_status") else 0
                val largeWidth = if (itemMap.has("large_width")) itemMap.getInt("large_width") else 0
                val largeHeight =
                    if (itemMap.has("large_height")) itemMap.getInt("large_height") else 0
                val origId = if (itemMap.has("orig_id")) itemMap.getString("orig_id") else ""
                val origUrl = if (itemMap.has("orig_url")) itemMap.getString("orig_url") else ""
                val origWidth = if (itemMap.has("orig_width")) itemMap.getInt("orig_width") else 0
                val origHeight = if (itemMap.has("orig_height")) itemMap.getInt("orig_height") else 0
                val origPath = if (itemMap.has("orig_path")) itemMap.getString("orig_path") else ""
                val origDownLoadState =
                    if (itemMap.has("orig_download_status")) itemMap.getInt("orig_download_status") else 0

                // The arguments are positional, so their order must match the ImageInfo
                // constructor: the sender fields, then the thumb, large and orig groups, then
                // msgId.
                imageInfos.add(
                    ImageInfo(
                        isSender, sendOrigPath,
                        thumbId, thumbUrl,
                        thumbWidth, thumbHeight, thumbPath,
                        thumbDownLoadState,
                        largeId, largeUrl,
                        largeWidth, largeHeight, largePath, largeDownLoadState,
                        origId, origUrl,
                        origWidth, origHeight, origPath, origDownLoadState, msgId
                    )
                )
            }
            return imageInfos
        }

        /**
         * Joins the item_content values in order and records type-2 items as SpanRanges, using the
         * same offset rule as the text holder's bind.
         */
        private fun parseTextContent(
            msgContent: Variant.List
        ): Pair<String, ArrayList<SpanRange>> {
            var textContent = ""
            val linkMetas = arrayListOf<SpanRange>()
            for (item in msgContent) {
                val map = item.asMap()
                val type = map.getInt("item_type")
                val content = map.getString("item_content")
                // 链接记录其在文本中的位置
                if (type == 2) {
                    linkMetas.add(
                        SpanRange(
                            content, textContent.length, textContent.length + content.length
                        )
                    )
                }
                textContent += content
            }
            return textContent to linkMetas
        }
    }

    /**
     * Holds a link's URL and its [start, end) character range in the joined text; the range is
     * passed straight to setSpan.
     */
    @WemeetModule(name = "app")
    class SpanRange(val url: String, val start: Int, val end: Int)

    /**
     * Assigned once in init. refresh, updateMessages and both holders all go through this adapter.
     */
    private val adapter: ListAdapter2<Variant.Map>

    init {
        layoutManager = LinearLayoutManager(context)
        /**
         * With no item animator, notifyItemChanged rebinds a row in place without a change
         * animation, so the selection switches at once.
         */
        itemAnimator = null
        adapter = object : ListAdapter2<Variant.Map>() {
            // An item with a sub_type key is an image message and gets ImageLoader.maxCount as its
            // view type; any other item uses msg_type. This split holds only while maxCount
            // differs from every msg_type that a text item carries.
            override fun getItemViewType(position: Int): Int {
                return if (getItem(position).has("sub_type")) {
                    ImageLoader.maxCount
                } else {
                    getItem(position).get("msg_type").asInt()
                }
            }

            override fun createHolder(
                inflater: ListAdapter2.ViewInflater,
                viewType: Int
            ): BaseViewHolder2<Variant.Map> {
                // viewType 为 ImageLoader.maxCount 时为图片消息
                return if (viewType == ImageLoader.maxCount) {
                    ImageMessageViewHolder(inflater.inflate(R.layout.chat_record_image_item))
                } else {
                    TextMessageViewHolder(inflater.inflate(R.layout.chat_record_message_item))
                }
            }
        }
        setAdapter(adapter)
        /**
         * Clears the will-not-draw flag so that the view's own draw pass runs.
         */
        setWillNotDraw(false)
    }
}
