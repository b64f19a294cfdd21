/*
 * Binds one chat-list row from a Variant.Map. onBind reads msg_type and a few optional keys, sets
 * the row's alignment, name labels and visibility, then turns msg_content into either one string
 * with link ranges or a list of ImageInfo. The result goes to the open hooks onTextBound,
 * onImagesBound, onProgressChanged and onStatusChanged, which do nothing here, so a subclass
 * decides how content, progress and send status are drawn. The main views are looked up once in
 * init, while findView looks other views up on demand and keeps them in a map. Since holders are
 * reused, the message branches reset the labels they may have shown on an earlier bind.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingChatListView

@WemeetModule(name = "app")
abstract class MessageViewHolder constructor(
    itemView: View,
    val longClickListener: View.OnLongClickListener? = null,
    val clickListener: View.OnClickListener? = null
) : BaseViewHolder2<Variant.Map>(itemView) {

    private val userName: TextView
    private val userPrivateLabel: TextView
    private val msgNormal: LinearLayout
    private val msgTips: TextView
    private val leftPlaceHolder: View
    private val rightPlaceHolder: View
    private val middlePlaceHolder: LinearLayout
    private val senderName: TextView
    private val userPrivateSendTo: TextView
    /**
     * Created on the first findView call; maps a view id to the result of its lookup.
     */
    private var viewCacheHolder: HashMap<Int, View?>? = null

    /**
     * Every id looked up here must exist in the layout behind itemView, because these fields are
     * declared non-null.
     */
    init {
        userName = itemView.findViewById(R.id.tv_msg_username)
        senderName = itemView.findViewById(R.id.tv_msg_sender)
        userPrivateLabel = itemView.findViewById(R.id.tv_msg_private_label)
        userPrivateSendTo = itemView.findViewById(R.id.tv_msg_sendto)
        msgNormal = itemView.findViewById(R.id.msg_normal)
        msgTips = itemView.findViewById(R.id.msg_tips)
        leftPlaceHolder = itemView.findViewById(R.id.leftPlaceHolder)
        middlePlaceHolder = itemView.findViewById(R.id.middlePlaceHolder)
        rightPlaceHolder = itemView.findViewById(R.id.rightPlaceHolder)
    }

    /**
     * msg_id, msg_is_self and message_status fall back to "", false and 0 when absent, but
     * msg_type and msg_content are read without a has check. A msg_type outside 0 to 4 matches no
     * branch and leaves the row unchanged.
     */
    override fun onBind(position: Int, item: Variant.Map) {
        val msgType = item.getInt("msg_type")
        val msgContents = item.get("msg_content").asList()
        val msgId = if (item.has("msg_id")) item.getString("msg_id") else ""
        val isSelf = if (item.has("msg_is_self")) item.getBoolean("msg_is_self") else false
        val messageStatus = if (item.has("message_status")) item.getInt("message_status") else 0

        when (msgType) {
            // tips shown in place of a normal message
            1 -> {
                // Only the joined text is shown for a tip; the link ranges in parseText.second are
                // dropped, so links in a tip get no click spans.
                val parseText = parseTextContent(msgContents)
                msgNormal.visibility = View.GONE
                msgTips.visibility = View.VISIBLE
                msgTips.text = parseText.first
            }
            // ordinary chat message, possibly to or from the waiting room
            0 -> {
                // An image message that carries a progress key is taken as an in-flight update:
                // only onProgressChanged runs, and the return skips all other view changes, so the
                // row keeps what the previous bind set.
                if (item.has("sub_type") && item.has("progress")) {
                    onProgressChanged(item.getDouble("progress"))
                    return
                }
                // Sender name and private label are hidden and cleared first, so a reused row does
                // not keep values from a private or waiting-room message.
                setAlignment(item)
                senderName.visibility = View.GONE
                userPrivateLabel.visibility = View.GONE
                userPrivateLabel.text = ""
                userName.text = item.getString("msg_sender")
                // For waiting-room messages userName shows the receiver, and received ones also
                // show the sender in senderName; onStatusChanged is not called on this path.
                if (item.getBoolean("is_waiting_room_msg")) {
                    userPrivateSendTo.visibility = View.VISIBLE
                    userName.text = item.getString("msg_receiver")
                    if (isSelf) {
                        userPrivateSendTo.text = item.getString("send_to_label")
                    } else {
                        senderName.visibility = View.VISIBLE
                        senderName.text = item.getString("msg_sender")
                        userPrivateSendTo.text = item.getString("send_to_label")
                    }
                } else {
                    // Here the status hook runs before the content is bound, while the private
                    // branch calls it after binding.
                    onStatusChanged(messageStatus, isSelf)
                    userPrivateSendTo.text = ""
                    userPrivateSendTo.visibility = View.GONE
                }
                msgNormal.visibility = View.VISIBLE
                msgTips.visibility = View.GONE
                // The presence of sub_type alone selects the image path, whatever its value.
                if (item.has("sub_type")) {
                    val imageContent = parseImageContent(item)
                    addImageMessage(imageContent, position, isSelf, msgId, msgType, messageStatus)
                } else {
                    val parseText = parseTextContent(msgContents)
                    setTextContent(item, parseText.first, parseText.second, position, msgId, msgType, messageStatus)
                }
            }
            // private chat message
            2 -> {
                if (item.has("sub_type") && item.has("progress")) {
                    onProgressChanged(item.getDouble("progress"))
                    return
                }
                setAlignment(item)
                senderName.visibility = View.GONE
                userPrivateLabel.visibility = View.VISIBLE
                userPrivateLabel.text = item.getString("private_chat_label")
                userName.text = item.getString("msg_sender")
                if (isSelf) {
                    userPrivateSendTo.text = item.getString("send_to_label")
                    userPrivateSendTo.visibility = View.VISIBLE
                    // For one's own private message userName shows the target's nickname instead
                    // of the sender; if private_chat_user_info is missing, the text becomes null.
                    val targetUserInfo = item.getMap("private_chat_user_info")
                    userName.text = targetUserInfo?.getString("nickname")
                } else {
                    (findView(R.id.ivSendFailed) as ImageView).visibility = View.GONE
                    userPrivateSendTo.text = ""
                    userPrivateSendTo.visibility = View.GONE
                }
                msgNormal.visibility = View.VISIBLE
                msgTips.visibility = View.GONE
                if (item.has("sub_type")) {
                    val imageContent = parseImageContent(item)
                    addImageMessage(imageContent, position, isSelf, msgId, msgType, messageStatus)
                } else {
                    val parseText = parseTextContent(msgContents)
                    setTextContent(item, parseText.first, parseText.second, position, msgId, msgType, messageStatus)
                }
                onStatusChanged(messageStatus, isSelf)
            }
            // message that only shows the sender's nickname
            3 -> {
                // Only alignment, the tip view and the nickname change here; msgNormal visibility
                // and the other labels stay as the last bind left them.
                setAlignment(item)
                msgTips.visibility = View.GONE
                val senderInfo = item.getMap("sender_info")
                if (senderInfo != null) {
                    userName.text = senderInfo.get("nickname").asString()
                }
            }
            4 -> {
                msgTips.visibility = View.GONE
            }
        }
    }

    /**
     * fold joins every item_content in order, and for each item with item_type 2 it records a
     * LinkRange whose start and end are offsets into the text built so far. Example: "Go "
     * followed by a type-2 "x.io" gives the text "Go x.io" and LinkRange("x.io", 3, 7). The links
     * list is filled during the fold and paired with the text afterwards.
     */
    private fun parseTextContent(msgContents: Variant.List): Pair<String, ArrayList<InMeetingChatListView.LinkRange>> {
        val links = ArrayList<InMeetingChatListView.LinkRange>()

        return msgContents.fold("") { result, item ->
            val itemMap = item.asMap()
            val itemType = itemMap.getInt("item_type")
            val itemContent = itemMap.getString("item_content")
            if (itemType == 2) {
                links.add(InMeetingChatListView.LinkRange(itemContent, result.length, result.length + itemContent.length))
            }
            "$result$itemContent"
        } to links
    }

    /**
     * Each range becomes a UrlClickableSpan; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
     * either edge out of the span. msg_is_self is read again here without the has check onBind
     * uses.
     */
    private fun setTextContent(item: Variant.Map, content: String, urls: ArrayList<InMeetingChatListView.LinkRange>, position: Int, msgId: String, msgType: Int, messageStatus: Int) {
        val spannableString = SpannableString(content)
        for (url in urls) {
            val clickableSpan = InMeetingChatListView.UrlClickableSpan(url.url)
            spannableString.setSpan(clickableSpan, url.start, url.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        onTextBound(
            spannableString, InMeetingChatListView.ChatMessageItem(
                position,
                item.getBoolean("msg_is_self"),
                msgId,
                msgType,
                messageStatus
            )
        )
    }

    /**
     * Builds one ImageInfo per msg_content entry. Any missing key becomes "" or 0, and all images
     * share the message's msgId and isSelf.
     */
    private fun parseImageContent(data: Variant.Map): ArrayList<ImageInfo> {
        val images = ArrayList<ImageInfo>()
        val msgId = if (data.has("msg_id")) data.getString("msg_id") else ""
        val isSelf = if (data.has("msg_is_self")) data.getBoolean("msg_is_self") else false
        for (item in data.get("msg_content").asList()) {
            val map = item.asMap()
            val send_orig_path = if (map.has("send_orig_path")) map.getString("send_orig_path") else ""
            val thumb_id = if(map.has("thumb_id")) map.getString("thumb_id") else ""
            val thumb_url = if(map.has("thumb_url")) map.getString("thumb_url") else ""
            val thumb_width = if(map.has("thumb_width")) map.getInt("thumb_width") else 0
            val thumb_height = if(map.has("thumb_height")) map.getInt("thumb_height") else 0
            val thumb_path = if(map.has("thumb_path")) map.getString("thumb_path") else ""
            val thumb_download_status = if(map.has("thumb_download_status")) map.getInt("thumb_download_status") else 0

            val large_id = if(map.has("large_id")) map.getString("large_id") else ""
            val large_url = if(map.has("large_url")) map.getString("large_url") else ""
            val large_path = if(map.has("large_path")) map.getString("large_path") else ""
            val large_download_status = if(map.has("large_download_status")) map.getInt("large_download_status") else 0
            val large_width = if(map.has("large_width")) map.getInt("large_width") else 0
            val large_height = if(map.has("large_height")) map.getInt("large_height") else 0

            val orig_id = if(map.has("orig_id")) map.getString("orig_id") else ""
            val orig_url = if(map.has("orig_url")) map.getString("orig_url") else ""
            val orig_width = if(map.has("orig_width")) map.getInt("orig_width") else 0
            val orig_height = if(map.has("orig_height")) map.getInt("orig_height") else 0
            val orig_path = if(map.has("orig_path")) map.getString("orig_path") else ""
            val orig_download_status = if(map.has("orig_download_status")) map.getInt("orig_download_status") else 0
            // The arguments are positional, so they follow the constructor's order (id, url,
            // width, height, path, status), not the order the keys are read above.
            val imageInfo = ImageInfo(isSelf, send_orig_path, thumb_id, thumb_url, thumb_width, thumb_height, thumb_path, thumb_download_status,
                    large_id, large_url, large_width, large_height, large_path, large_download_status, orig_id, orig_url, orig_width, orig_height, orig_path, orig_download_status, msgId)
            // Logs each image's paths and URLs at info level.
            WeMeetLog.i("Log", "setImageContent send_orig_path: ${send_orig_path} imageUri: ${thumb_url} thumb_path:${thumb_path} orig_url:${orig_url} orig_path:${orig_path}")
            images.add(imageInfo)
        }
        return images
    }

    /**
     * Own messages are aligned to END, with the left placeholder shown and the right one hidden;
     * other messages get the mirror image. msg_is_self is read without a has check.
     */
    private fun setAlignment(item: Variant.Map) {
        if (item.getBoolean("msg_is_self")) {
            msgNormal.gravity = Gravity.END
            middlePlaceHolder.gravity = Gravity.END
            leftPlaceHolder.visibility = View.VISIBLE
            rightPlaceHolder.visibility = View.GONE
        } else {
            msgNormal.gravity = Gravity.START
            middlePlaceHolder.gravity = Gravity.START
            leftPlaceHolder.visibility = View.GONE
            rightPlaceHolder.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the same ChatMessageItem as setTextContent but passes true as an extra final
     * argument.
     */
    private fun addImageMessage(images: ArrayList<ImageInfo>, position: Int, isSelf: Boolean, msgId: String, msgType: Int, messageStatus: Int) {
        onImagesBound(
            images, InMeetingChatListView.ChatMessageItem(
                position,
                isSelf,
                msgId,
                msgType,
                messageStatus,
                true
            )
        )
    }

   /**
    * The four hooks below are empty by default; subclasses override them to render text, progress,
    * images and status.
    */
   open fun onTextBound(text: CharSequence, item: Any?) {}

   open fun onProgressChanged(progress: Double) {}

   open fun onImagesBound(images: ArrayList<ImageInfo>, item: Any?) {}

   open fun onStatusChanged(messageStatus:Int, isSelf:Boolean) {}

    /**
     * A lookup that returns null is stored as null, which reads the same as a miss, so that id is
     * searched again on every call. Only views that were found are reused, and a null
     * containerView gives null.
     */
    override fun findView(id: Int): View? {
        if (viewCacheHolder == null) {
            viewCacheHolder = HashMap()
        }
        val viewCache = viewCacheHolder!!
        var v: View? = viewCache[id]
        if (v == null) {
            v = containerView?.findViewById<View>(id)
            viewCache[id] = v
        }
        return v
    }
}
