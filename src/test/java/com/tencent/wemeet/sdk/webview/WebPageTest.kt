/*
 * Opens GestureUIWebViewActivity on a vote URL and talks to it through view model 78 and the
 * shadowed platform web view. The tests call the web view client and the JS bridge as a loaded
 * page would, then check the actions sent to the view model. They also push props and check what
 * the page evaluates or shows. callback wraps prop 80010, whose callback_action picks the
 * behaviour: 100 load state, 110 share sheet, 114 bridge share. open must start WebPages before
 * the activity is built and idle afterwards.
 */
package com.tencent.wemeet.sdk.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.GridView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    /**
     * Built again by open before every test, so no page state carries over between tests.
     */
    private lateinit var page: GestureUIWebViewActivity

    @Before
    fun open() {
        WebPages.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), GestureUIWebViewActivity::class.java)
            .putExtra("url", "https://meeting.example/vote")
        page = Robolectric.buildActivity(GestureUIWebViewActivity::class.java, intent).setup().get()
        WebPages.idle()
    }

    /**
     * A getter, so each use fetches view model 78 again.
     */
    private val vm get() = CoreStandIn.viewModel(78)
    /**
     * Casts the container's view to the platform WebView that Robolectric shadows; WebPages.web
     * relies on the same cast.
     */
    private val view get() = page.findViewById<WebViewBase>(R.id.webContainer).view as android.webkit.WebView

    private fun callback(action: Int, param: Any) =
        CoreStandIn.pushProp(vm, 80010, Variant.ofMap("callback_action" to action, "param" to param))

    @Test
    fun aScriptCallsTheAppThroughTheBridgeAndGetsTheAnswer() {
        // The bridge call below is expected to report this started URL as its "url".
        WebPages.web(page).webViewClient.onPageStarted(view, "https://meeting.example/vote", null)
        val bridge = WebPages.web(page).getJavascriptInterface(WebViewBase.JS_BRIDGE) as JsBridge
        // The JSON text is expected to arrive unchanged as the "params" of action 1.
        bridge.JSCallNative("{\"module\":\"VotePlugin\",\"action\":1}")
        val call = CoreStandIn.actions(vm).last()
        assertEquals(1, call.id)
        assertEquals("https://meeting.example/vote", call.param.asMap().getString("url"))
        assertEquals("{\"module\":\"VotePlugin\",\"action\":1}", call.param.asMap().getString("params"))

        // Prop 80011 is expected to evaluate its js string with a "javascript:" prefix.
        CoreStandIn.pushProp(vm, 80011, Variant.ofMap("js" to "onVote(1)"))
        assertEquals("javascript:onVote(1)", WebPages.web(page).lastEvaluatedJavascript)
    }

    @Test
    fun loadsAndErrorsReachTheCoreAndTheFailureViewShows() {
        val client = WebPages.web(page).webViewClient
        // A finished page is expected to be reported as action 3, with 1 as the "action" in its
        // param.
        client.onPageFinished(view, "https://meeting.example/vote")
        val loaded = CoreStandIn.actions(vm).last()
        assertEquals(3, loaded.id)
        assertEquals(1, loaded.param.asMap().getInt("action"))

        // A main-frame GET request, built by hand because the test calls the client directly.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://meeting.example/vote")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "host lookup"
        }
        // The error is expected to reach the view model as action 2, carrying the error code and
        // only_print_log false.
        client.onReceivedError(view, request, error)
        val reported = CoreStandIn.actions(vm).last().param.asMap()
        assertEquals(2, reported.getInt("action"))
        assertEquals(-2, reported.getMap("param")!!.getInt("error_code"))
        assertFalse(reported.getMap("param")!!.getBoolean("only_print_log"))

        // A load state with load_error true should hide the web container and show the failure
        // view.
        callback(100, Variant.ofMap("is_loading" to false, "load_error" to true))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.wvLoadFailed).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.webContainer).visibility)
    }

    @Test
    fun linksOutsideTheAllowedSchemesAreBlocked() {
        CoreStandIn.pushProp(vm, 80012, Variant.ofMap("scheme" to listOf("https://")))
        val client = WebPages.web(page).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://evil"))
        assertFalse(client.shouldOverrideUrlLoading(view, "https://meeting.example/next"))
    }

    @Test
    fun thePageSharesThroughItsSheetAndThroughTheBridge() {
        callback(110, Variant.ofMap("image_url" to "", "image_path" to "", "title" to "Vote",
            "desc" to "Cast yours", "share_url" to "https://meeting.example/vote"))
        val sheet = ShadowDialog.getLatestDialog() as ShareActionSheet
        // Runs queued main-thread work before the sheet's view tree is searched for its items.
        WebPages.idle()
        // Finds the item with action id 1; tapping it with no such app present is expected to show
        // a toast with the qq_not_installed text.
        val qq = findItem(sheet.window!!.decorView, 1)!!
        (qq.parent as GridView).performItemClick(qq, 0, 1)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvContent)
        assertEquals(page.getString(R.string.qq_not_installed), toast.text.toString())

        // A bridge share with callId 7 is expected to answer the JS callback onShared with code 0,
        // message "FAIL!" and the same callId.
        callback(114, Variant.ofMap("callId" to "7", "callback" to "onShared", "channel" to "1", "type" to "1",
            "data" to Variant.ofMap("title" to "Vote", "desc" to "Cast yours", "share_url" to "https://meeting.example/vote", "image_url" to "")))
        assertEquals("javascript:onShared('{\"code\":0,\"message\":\"FAIL!\",\"callId\":\"7\"}')",
            WebPages.web(page).lastEvaluatedJavascript)
    }

    /**
     * Depth-first search of the view tree for a view tagged with an ActionSheetItemViewHolder
     * whose item has the given actionId; returns the first match or null.
     */
    private fun findItem(view: View, actionId: Int): View? {
        if ((view.tag as? ShareActionSheet.ActionSheetItemViewHolder)?.item?.actionId == actionId) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findItem(view.getChildAt(i), actionId)?.let { return it }
        return null
    }
}
