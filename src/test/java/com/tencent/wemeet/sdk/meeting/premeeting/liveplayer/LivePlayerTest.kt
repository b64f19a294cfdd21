/*
 * Tests the live player page. A play-url event is handed to the LivePlayerManager2 object, and
 * that object's private TXLivePlayer is read by reflection to check its url, its view and its
 * paused flag through the activity's life. The test also sends a chat message and moves to the
 * introduction tab. setUp clears LivePlayerManager's message list, which is held outside any
 * activity, so each test starts with it empty.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tencent.rtmp.TXLivePlayer
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {
    @Before
    fun setUp() {
        loadCore()
        LivePlayerManager.clearMessages()
    }

    /**
     * Reads the private livePlayer field off the LivePlayerManager2 object. The object itself is
     * passed to get as the instance.
     */
    private fun player() = LivePlayerManager2::class.java.getDeclaredField("livePlayer")
        .apply { isAccessible = true }.get(LivePlayerManager2) as TXLivePlayer

    /**
     * Reads any private field of the player by name, so assertions can see state the player does
     * not expose.
     */
    private fun TXLivePlayer.field(name: String) =
        TXLivePlayer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun livePagePlaysTheCoresStreamAndChatsInItsTab() {
        val page = Robolectric.buildActivity(LivePlayerActivity::class.java).setup()
        val activity = page.get()
        // The listener is built directly and given the event as the core would send it, after the
        // page has already resumed.
        LivePlayerManager2.PlayUrlListener().onEvent(Variant.ofMap("live_url" to "rtmp://live/1", "meeting_id" to "42"))
        val player = player()
        assertEquals("rtmp://live/1", player.field("playUrl"))
        assertEquals(activity.findViewById<View>(R.id.livePlayerView), player.field("playerView"))

        val tabs = activity.findViewById<TabLayout>(R.id.livePlayerTabs)
        // Tab titles are checked in order: chat at 0, introduction at 1.
        assertEquals(listOf("Chat", "Introduction"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // The chat list's parent is the chat tab's root, and the other chat views are found under
        // it.
        val chat = activity.findViewById<View>(R.id.chatList).parent as View
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.noChatLayout).visibility)
        chat.findViewById<EditText>(R.id.chatEdt).setText("  hello all ")
        chat.findViewById<View>(R.id.sendBtn).performClick()
        settle()
        val list = chat.findViewById<RecyclerView>(R.id.chatList)
        // Only the trailing space is dropped: "  hello all " shows as "  hello all", with its
        // leading spaces kept.
        assertEquals("  hello all", (list.getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, chat.findViewById<View>(R.id.noChatLayout).visibility)
        // Sending also empties the input box, and the empty-chat layout goes away.
        assertEquals("", chat.findViewById<EditText>(R.id.chatEdt).text.toString())

        tabs.getTabAt(1)!!.select()
        settle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.livePlayerPager).currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noIntroduceLayout).visibility)

        // Pause and resume set the player's paused flag and clear it again. Destroying the page
        // clears the player's url.
        page.pause()
        assertEquals(true, player.field("paused"))
        page.resume()
        assertEquals(false, player.field("paused"))
        page.pause().stop().destroy()
        assertNull(player.field("playUrl"))
    }

    @Test
    fun aBlankMessageIsNotSent() {
        val activity = Robolectric.buildActivity(LivePlayerActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.chatEdt).setText("   ")
        activity.findViewById<View>(R.id.sendBtn).performClick()
        // Three spaces alone send nothing, so the list cleared in setUp stays empty.
        assertTrue(LivePlayerManager.messages.isEmpty())
    }
}
