/*
 * Drives PlayRecordWebViewActivity under Robolectric. Each test builds the activity from an intent
 * of string extras, waits for WebPages.idle() to return, and then checks the state of the screen.
 * The replay test follows one path: the loaded URL and nav bar title, then the more button, then
 * the copy entry of the sheet it opens, then the clipboard and the confirmation dialog.
 * WebPages.start() runs before every test, so each open() works against a freshly started
 * WebPages.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.webview.WebPages
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayRecordWebViewActivityTest {
    @Before
    fun start() = WebPages.start()

    /**
     * Each pair becomes a string extra. setup() takes the activity through create, start and
     * resume before WebPages.idle() runs, so callers get a shown screen.
     */
    private fun open(vararg extras: Pair<String, String>): PlayRecordWebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayRecordWebViewActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(PlayRecordWebViewActivity::class.java, intent).setup().get().also { WebPages.idle() }
    }

    /**
     * Searches depth-first in child index order and returns the first TextView whose whole text
     * equals the given text exactly. Returns null when nothing matches, so "Copy" would not find a
     * "Copy link" label.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun replayPageShowsTheRecordingAndItsMoreButtonCopiesTheLink() {
        val activity = open("url" to "https://record.example/r/9", "title" to "Launch replay",
            "copy_text" to "Copy link", "toast_msg" to "Link copied")
        assertEquals("https://record.example/r/9", WebPages.web(activity).lastLoadedUrl)
        val bar = activity.findViewById<WebViewNavBar>(R.id.webHeaderView)
        // This relies on the nav bar's layout order: child 2 is a LinearLayout whose first child
        // is the title, and child 1, clicked below, is the more button.
        assertEquals("Launch replay", ((bar.getChildAt(2) as LinearLayout).getChildAt(0) as TextView).text.toString())

        bar.getChildAt(1).performClick()
        WebPages.idle()
        val sheet = ShadowDialog.getLatestDialog()
        var button = sheet.window!!.decorView.withText("Copy link")!!
        // Climbs from the matched label to its first clickable ancestor, because the label may sit
        // inside a clickable row that owns the click listener.
        while (!button.isClickable) button = button.parent as View
        button.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("https://record.example/r/9", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The confirmation is read as the newest dialog, so it must be a dialog shown after the
        // copy and not a platform Toast.
        val toast = ShadowDialog.getLatestDialog()
        assertEquals("Link copied", toast.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun withoutAUrlThePageCloses() {
        // Only a title is given, so the intent carries no "url" extra.
        assertTrue(open("title" to "Launch replay").isFinishing)
    }
}
