/*
 * Tests the chat record page, which is bound to view model type 48. After the page opens with a
 * meeting id, pushed props set its titles and messages. The test then copies a text message, opens
 * an image preview, triggers a refresh and clears the record, checking the action ids in the order
 * they were sent and the page's state after the core reports an empty record.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ChattingImagePreviewActivity
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatRecordTest {
    @Before
    fun setUp() = loadCore()

    /**
     * Builds a message whose content is a list of parts, each an item_type with its item_content.
     * A received message (msg_is_self false) with status 2.
     */
    private fun text(type: Int, sender: String, vararg parts: Pair<Int, String>) = Variant.ofMap(
        "msg_type" to type, "msg_sender" to sender, "msg_is_self" to false, "message_status" to 2,
        "msg_content" to Variant.ofList(*parts.map { Variant.ofMap("item_type" to it.first, "item_content" to it.second) }.toTypedArray()))

    @Test
    fun chatRecordsListTheMessagesCopyTextOpenImagesAndClearAll() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity::class.java).putExtra("meeting_id", "m1")
        val page = Robolectric.buildActivity(ChatRecordActivity::class.java, intent).setup()
        val activity = page.get()
        val vm = CoreStandIn.viewModel(48)
        // Opening the page sends one action, carrying the meeting_id from the intent extra.
        assertEquals("m1", CoreStandIn.actions(vm).single().param.asMap().getString("meeting_id"))

        CoreStandIn.pushProp(vm, 120047, Variant.ofMap("record_title" to "Chat", "record_clear_all" to "Clear", "record_empty" to "No messages"))
        val image = Variant.ofMap("msg_type" to 0, "sub_type" to 1, "msg_sender" to "Bob", "msg_id" to "7",
            "msg_content" to Variant.ofList(Variant.ofMap("thumb_download_status" to 2, "thumb_path" to "/none.jpg", "thumb_url" to "")))
        // update_type 2 delivers three messages: a two-part text, a one-part tip and an image
        // whose thumbnail path doesn't point to an existing file.
        CoreStandIn.pushProp(vm, 120045, Variant.ofMap("update_type" to 2, "msg_list" to Variant.ofList(
            text(0, "Ann", 1 to "see ", 2 to "example.com"), text(1, "", 1 to "Ann joined"), image)))
        settle()
        assertEquals("Chat", activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
        val list = activity.findViewById<RecyclerView>(R.id.chatRecordListView)
        // The children follow the message order because the list shows all three rows at once
        // after settle().
        val message = list.getChildAt(0).findViewById<TextView>(R.id.tv_msg_text)
        assertEquals("see example.com", message.text.toString())
        assertEquals("Ann joined", list.getChildAt(1).findViewById<TextView>(R.id.msg_tips).text.toString())

        // Long-press copies the text through the message menu.
        message.performLongClick()
        // The long-press opens a popup window, and its tv_copy item puts the message text on the
        // clipboard.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("see example.com", clipboard.primaryClip!!.getItemAt(0).text.toString())

        list.getChildAt(2).findViewById<View>(R.id.iv_msg_image).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(ChattingImagePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("7", (preview.getSerializableExtra("imageInfo") as ImageInfo).msgId)
        assertEquals("m1", preview.getStringExtra("meetingId"))

        // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read by
        // reflection and called as a swipe would call it.
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(refresh.isRefreshing)
        activity.findViewById<View>(R.id.right_container).performClick()
        // The opening action is followed by those sent through the later steps, in the order they
        // happened.
        assertEquals(listOf(5, 4, 6, 2, 3), actionIds(vm))

        // Prop 120046 shows the empty view and finishes the page.
        CoreStandIn.pushProp(vm, 120046, true)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertTrue(activity.isFinishing)
    }
}
