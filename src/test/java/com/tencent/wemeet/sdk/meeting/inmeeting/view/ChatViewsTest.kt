/*
 * Tests chat views one at a time: a chat list shown in a host, the image preview page, an emoji
 * bubble popup and the red packet page. Each test feeds data in through setMessages, push or
 * CoreStandIn.pushState. It then checks what is shown and which action ids were recorded, in
 * order. Popup menus are reached through the application shadow's latest popup window, which
 * menuItem uses to tap an entry by its text.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.idle
import com.tencent.wemeet.sdk.meeting.inmeeting.loadCore
import com.tencent.wemeet.sdk.meeting.inmeeting.redpacket.SingleRedPacketGalleryActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview.ChattingImagePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatViewsTest {
    /**
     * Builds a message body as a list of typed pieces. The row shows their contents joined, so (1,
     * see) and (2, example.com) read as see example.com.
     */
    private fun text(vararg items: Pair<Int, String>) = Variant.newList().apply {
        items.forEach { (type, content) -> add(Variant.ofMap("item_type" to type, "item_content" to content)) }
    }

    /**
     * Taps the entry with the given text in the most recent popup, so it has to follow the long
     * click that opened that menu.
     */
    private fun menuItem(text: String) =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.withText(text).tap()

    @Test
    fun chatRowsShowTheirMessagesAndTheMenuCopiesRecallsAndDeletes() {
        val host = host()
        // The chat list gets its own view model with id 1025, and its actions are read from that
        // view model.
        val vm = StatefulViewModel(TestModules.app(), 1025)
        val chat = show(host, InMeetingChatListView(host)).also { it.setChattingViewModel(vm) }
        // Three rows: the user's own sent message, Bob's message carrying a private label, and a
        // row whose wishing is Good luck.
        chat.setMessages(Variant.newList().apply {
            add(Variant.ofMap("msg_type" to 0, "msg_id" to "m1", "msg_is_self" to true, "message_status" to 2,
                "msg_sender" to "Ann", "msg_content" to text(1 to "see ", 2 to "example.com")))
            add(Variant.ofMap("msg_type" to 2, "msg_id" to "m2", "msg_is_self" to false, "msg_sender" to "Bob",
                "private_chat_label" to "(private)", "msg_content" to text(1 to "psst")))
            add(Variant.ofMap("msg_type" to 3, "msg_id" to "m3", "msg_content" to Variant.newList(), "wishing" to "Good luck",
                "status_hint" to "", "is_available" to true, "belong_current_av_room" to true))
        })
        chat.lay()
        // The red packet row takes taps 300 ms apart from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The private label is found by searching from the root view of the psst row.
        assertEquals("(private)", (chat.withText("psst").rootView.withText("(private)") as TextView).text.toString())
        chat.withText("Good luck").tap()
        // Tapping the Good luck row records action 10.
        assertEquals(10, CoreStandIn.actions(vm).last().id)

        chat.withText("see example.com").performLongClick()
        menuItem("Copy")
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the row's whole joined text on the clipboard.
        assertEquals("see example.com", clipboard.primaryClip!!.getItemAt(0).text.toString())
        chat.withText("see example.com").performLongClick()
        menuItem("Recall")
        chat.withText("psst").performLongClick()
        menuItem("Delete")
        // There are four actions in all, starting with the 10 from the earlier tap. The last one,
        // from Delete, carries Bob's message id m2.
        assertEquals(listOf(10, 4, 7, 8), CoreStandIn.actions(vm).map { it.id })
        assertEquals("m2", CoreStandIn.actions(vm).last().param.asMap().getString("msg_id"))
    }

    @Test
    fun imagePreviewAsksForTheLargeImageThenSavesItAndClosesWhenRecalled() {
        // The core is loaded here because push and actions are used in this test.
        loadCore()
        val info = ImageInfo(largeId = "L1", largeUrl = "http://example.com/large.png", msgId = "m9")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChattingImagePreviewActivity::class.java)
            .putExtra("imageInfo", info as Serializable)
        val activity = Robolectric.buildActivity(ChattingImagePreviewActivity::class.java, intent).setup().get()
        idle()
        // Opening the page records two actions, 2 and then 1, and the last one asks for the large
        // download.
        assertEquals(listOf(2, 1), actions(206).map { it.id })
        assertEquals("large", actions(206).last().param.asMap().getString("download_type"))

        // A small file is written in filesDir so that the pushed large_path points to a file that
        // exists.
        val file = File(activity.filesDir, "large.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A finished large download, with result 0 and progress 1.0, hides the loading view.
        push(206, 120009, Variant.ofMap("download_result" to 0, "download_type" to "large", "progress" to 1.0,
            "msg_content" to Variant.newList().apply { add(Variant.ofMap("large_path" to file.path)) }))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutLoading).visibility)
        activity.findViewById<View>(R.id.ivSaveLocal).performClick()
        // Saving shows the Saved to album toast.
        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast())

        // A push naming the previewed message m9 finishes the page.
        push(206, 120010, Variant.ofMap("msg_id" to "m9"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theEmojiBubbleSendsTheTappedEmoji() {
        val host = host()
        val anchor = show(host, View(host))
        // Collects every index the bubble hands to its item listener.
        val picked = ArrayList<Int>()
        val bubble = EmojiBubbleWindow(host).also {
            it.setItemClickListener(object : AbstractEmojiListView.OnItemClickListener {
                override fun onItemClick(index: Int) { picked += index }
            })
        }
        // Showing the bubble records actions 3 and then 2.
        bubble.showAt(anchor)
        idle()
        assertEquals(listOf(3, 2), actions(0xb1).map { it.id })

        // One emoji item arrives, with 7 under 460013 and an image path that does not exist.
        push(0xb1, 120066, Variant.newList().apply { add(Variant.ofMap("460013" to 7, "460014" to "/no/such.png")) })
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The list is given a size so that its item view exists to be tapped.
        content.findViewById<View>(R.id.emojiBubbleListView).lay(800, 300)
        // The tap records action 1 with 460015 set to true, and hands the listener 7, the item's
        // 460013 value.
        content.findViewById<View>(R.id.iv_bubble_emoji).tap()
        assertEquals(1, actions(0xb1).last().id)
        assertTrue(actions(0xb1).last().param.asMap().getBoolean("460015"))
        assertEquals(listOf(7), picked)
    }

    @Test
    fun theRedPacketPageSendsItsTicketShowsTheCoverAndTheDetails() {
        loadCore()
        val intent = Intent(ApplicationProvider.getApplicationContext(), SingleRedPacketGalleryActivity::class.java)
            .putExtra("data", Bundle().apply { putString("ticket", "t1") })
        val activity = Robolectric.buildActivity(SingleRedPacketGalleryActivity::class.java, intent).setup().get()
        idle()
        // Opening the page records exactly one action, and it carries the ticket t1.
        assertEquals("t1", actions(0x75).single().param.asMap().getString("ticket"))

        // State 3 shows the wishing text from its data map.
        CoreStandIn.pushState(vm(0x75), Variant.ofMap("state" to 3, "data" to Variant.ofMap("wishing" to "Happy new year")))
        assertEquals("Happy new year", activity.findViewById<TextView>(R.id.tvRedPacketWishing).text.toString())
        activity.findViewById<View>(R.id.ivOpenRedPacketIcon).performClick()
        // Once state 102 arrives, the detail view is visible.
        CoreStandIn.pushState(vm(0x75), Variant.ofMap("state" to 102, "data" to Variant.ofMap("wishing" to "Happy new year")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rpItemDetail).visibility)
        activity.findViewById<View>(R.id.tvRedPacketRetry).performClick()
        // There are three actions in all, the first being the ticket action checked above.
        assertEquals(listOf(8, 11, 12), actions(0x75).map { it.id })
    }
}
