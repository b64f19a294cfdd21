/*
 * Opens four meeting web pages, for documents, help, voting and reporting. Each test builds the
 * activity from an intent, waits for WebPages.idle(), and then checks the loaded URL, the nav bar
 * and the actions on view model type 78. The page's replies reach the activity through callback(),
 * which pushes a map of callback_action and param under property 80010. The results are then read
 * from started activities, result intents, the finish state and the process record.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** The documents, help-centre, vote and report pages of a meeting. */
@RunWith(RobolectricTestRunner::class)
class InMeetingWebPagesTest {
    @Before
    fun setUp() = WebPages.start()

    /**
     * Only String, Long and Boolean values become extras. The when has no else branch, so a value
     * of any other type is not put.
     */
    private fun <T : Activity> open(page: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), page)
        extras.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
            }
        }
        return Robolectric.buildActivity(page, intent).setup().get().also { WebPages.idle() }
    }

    /**
     * Re-read on every access, so it always gives what CoreStandIn.viewModel(78) returns at that
     * moment.
     */
    private val vm get() = CoreStandIn.viewModel(78)

    private fun callback(action: Int, param: Any) =
        CoreStandIn.pushProp(vm, 80010, Variant.ofMap("callback_action" to action, "param" to param))

    private val Activity.header get() = findViewById<WebViewNavBar>(R.id.webHeaderView)

    @Test
    fun documentsPageLoadsTheListOpensADocumentAndHandsBackThePermissions() {
        val page = open(DocsListWebViewActivity::class.java, "docs_list_url" to "https://meeting.example/docs",
            "meeting_id" to 42L, "subject" to "Weekly", "upload_button_show" to true, "upload_permission" to true)
        assertEquals("https://meeting.example/docs", WebPages.web(page).lastLoadedUrl)
        // Action 2 names the page's module and nests the meeting id from the intent under "param".
        val opened = CoreStandIn.actions(vm).last { it.id == 2 }.param.asMap()
        assertEquals("DocsWebViewPlugin", opened.getString("module"))
        assertEquals(42L, opened.getMap("param")!!.getInteger("meeting_id"))

        callback(200, mapOf("cur_item_name" to "Shared with me", "cur_permission" to false))
        // Callback 202 starts the document detail page. Its url comes from detail_doc_url, while
        // meeting_id 42 comes from the list page's intent.
        callback(202, mapOf("location_href_shield" to arrayListOf("a.example"), "window_open_shield" to arrayListOf<String>(),
            "detail_doc_url" to "https://meeting.example/doc/7", "modify_button_show" to false, "doc_name" to "Plan",
            "doc_id" to "7", "doc_type" to 1L, "modify_permission" to 0L))
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(DetailDocWebViewActivity::class.java.name, detail.component!!.className)
        assertEquals("https://meeting.example/doc/7", detail.getStringExtra("url"))
        assertEquals(42L, detail.getLongExtra("meeting_id", 0))

        // Callback 203's id list becomes doc_id_list in the RESULT_OK result set before finish.
        // upload_permission there reads false even though the intent sent true.
        callback(203, arrayListOf("7", "8"))
        page.finish()
        val result = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(listOf("7", "8"), result.getStringArrayListExtra("doc_id_list"))
        assertEquals(false, result.getBooleanExtra("upload_permission", true))
    }

    @Test
    fun helpCentreShowsItsRefreshButtonAndClosingItEndsTheWebProcess() {
        val page = Robolectric.buildActivity(HelpCenterActivity::class.java,
            Intent().putExtra("docs_list_url", "https://meeting.example/help")).setup()
        WebPages.idle()
        assertTrue(page.get().header.refreshBtnVisible)
        // Destroying the help page kills the app's own process, which ShadowProcess records by
        // pid.
        page.destroy()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun votePageClosesOnBackOnceVotingIsOn() {
        val page = open(VoteWebViewActivity::class.java, "vote_url" to "https://meeting.example/vote")
        assertEquals("https://meeting.example/vote", WebPages.web(page).lastLoadedUrl)
        // After callback 109 with 1, the back button (nav bar child 0) finishes the page with
        // RESULT_CANCELED.
        callback(109, 1L)
        page.header.getChildAt(0).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }

    @Test
    fun reportPageLoadsItsUrlUnderItsTitleAndTag() {
        val page = open(ReportViolationActivity::class.java, "url" to "https://meeting.example/report",
            "cookie" to "ticket=abc", "title" to "Report")
        assertEquals("https://meeting.example/report", WebPages.web(page).lastLoadedUrl)
        // The report page's first action 0 carries the load tag "report_violation". Its title sits
        // where the replay page's does, as the first child of nav bar child 2.
        assertEquals("report_violation", CoreStandIn.actions(vm).first { it.id == 0 }.param.asMap().getString("load_tag"))
        assertEquals("Report", ((page.header.getChildAt(2) as android.view.ViewGroup).getChildAt(0) as android.widget.TextView).text.toString())
    }
}
