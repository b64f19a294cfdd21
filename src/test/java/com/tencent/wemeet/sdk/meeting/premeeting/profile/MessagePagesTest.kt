/*
 * Tests the message centre and message detail web pages, both talking to view model 78. open
 * builds a page with a url extra and lets WebPages settle. callback pushes property 80010 with a
 * callback action and its parameter, as the core would. lastExternalAction pairs the module and
 * action of the last action the page sent. WebPages.start runs before each test, so every page has
 * a web layer to load into.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessagePagesTest {
    @Before
    fun setUp() = WebPages.start()

    /**
     * Reified, so the activity class comes from the call site. The url travels in the "url" extra,
     * and WebPages.idle runs pending web work before the page is returned.
     */
    private inline fun <reified T : Activity> open(url: String): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtra("url", url)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { WebPages.idle() }
    }

    /**
     * A getter, so each use calls CoreStandIn.viewModel(78) again instead of holding one result.
     */
    private val vm get() = CoreStandIn.viewModel(78)

    private fun callback(action: Int, param: Any) =
        CoreStandIn.pushProp(vm, 80010, Variant.ofMap("callback_action" to action, "param" to param))

    /**
     * Reads the last action's parameter as a map and pairs its "module" string with its "action"
     * int.
     */
    private fun lastExternalAction() = CoreStandIn.actions(vm).last().param.asMap().let { it.getString("module") to it.getInt("action") }

    @Test
    fun messageCentreOpensSettingsAndDetailsAndRunsThePagesScripts() {
        val centre = open<MessageCenterActivity>("https://meeting.example/messages")
        // The nav bar's fifth child is the right-hand button.
        val rightButton = centre.findViewById<WebViewNavBar>(R.id.webHeaderView).getChildAt(4)
        assertEquals(View.VISIBLE, rightButton.visibility)
        // The button takes one tap per 300 ms of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rightButton.performClick()
        // The tap sends action 5 with module MessageCenterWebViewPlugin.
        assertEquals("MessageCenterWebViewPlugin" to 5, lastExternalAction())

        // Callback action 120 opens the settings page for a result, with request code 10004 and
        // the title in its extras.
        callback(120, Variant.ofMap("url" to "https://meeting.example/messages/setting", "web_view_title" to "Message settings"))
        val settings = shadowOf(centre).nextStartedActivityForResult
        assertEquals(MessageSettingActivity::class.java.name, settings.intent.component!!.className)
        assertEquals(10004, settings.requestCode)
        assertEquals("Message settings", settings.intent.getStringExtra("web_view_title"))
        // receiveResult delivers the result as if settings had closed. RESULT_OK makes the centre
        // send action 6 to the same module.
        shadowOf(centre).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals("MessageCenterWebViewPlugin" to 6, lastExternalAction())

        // Callback 121 starts the detail page as a plain start, not for a result, and passes the
        // message url.
        callback(121, Variant.ofMap("url" to "https://meeting.example/messages/7"))
        val detail = shadowOf(centre).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://meeting.example/messages/7", detail.getStringExtra("url"))

        // Callback 122 makes the centre evaluate the given js method in its web view.
        callback(122, Variant.ofMap("js_method" to "refresh()"))
        assertTrue(WebPages.web(centre).lastEvaluatedJavascript.contains("refresh()"))
    }

    @Test
    fun messageDetailClosesWithoutHistoryAndReportsItsUrl() {
        val detail = open<MessageDetailActivity>("https://meeting.example/messages/7")
        // The close listener is called directly with a null view. The page finishes and sends
        // action 10 with view_id 2 and its own url.
        detail.findViewById<WebViewNavBar>(R.id.webHeaderView).closeBtnClickListener.onClick(null)
        assertTrue(detail.isFinishing)
        val closed = CoreStandIn.actions(vm).last()
        assertEquals(10, closed.id)
        assertEquals(2, closed.param.asMap().getInt("view_id"))
        assertEquals("https://meeting.example/messages/7", closed.param.asMap().getString("url"))
    }
}
