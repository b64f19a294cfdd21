/*
 * Checks PayWebViewActivity running under WebPages, which is started before each test and idled
 * after the activity opens. open passes the page in the url extra. callback pushes prop 80010 to
 * view model 78 with a callback_action and a param, as the core's reply. The tests check the
 * loaded url and the report action, that a pay alert is not taken, the token handed to the page's
 * JavaScript, the toast shown when WeChat is missing, and how app links are handled.
 */
package com.tencent.wemeet.sdk.pay

import android.content.Intent
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.webview.WebPages
import com.tencent.wemeet.sdk.webview.WebViewBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayWebViewActivityTest {
    @Before
    fun start() = WebPages.start()

    private fun open(url: String): PayWebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(PayWebViewActivity::class.java, intent).setup().get()
        // Idling lets the page load and the report action go out before any test asserts.
        WebPages.idle()
        return activity
    }

    private fun callback(action: Int, param: Any) =
        CoreStandIn.pushProp(CoreStandIn.viewModel(78), 80010, Variant.ofMap("callback_action" to action, "param" to param))

    @Test
    fun thePayPageLoadsAndItsPaymentIsNeverTakenByBilling() {
        val activity = open("https://pay.example/buy")
        val web = WebPages.web(activity)
        assertEquals("https://pay.example/buy", web.lastLoadedUrl)
        // The first action with id 1 reports the url together with the plugin module name as JSON.
        val report = CoreStandIn.actions(CoreStandIn.viewModel(78)).first { it.id == 1 }
        assertEquals("https://pay.example/buy", report.param.asMap().getString("url"))
        assertEquals("{\"module\":\"PayWebViewPlugin\"}", report.param.asMap().getString("params"))

        // The page asks to pay through an alert; the billing stand-in takes none, so it stays an alert.
        val view = activity.findViewById<WebViewBase>(R.id.webContainer).view as android.webkit.WebView
        // false means the alert was not consumed, so the WebView handles it as a normal alert.
        assertFalse(web.webChromeClient.onJsAlert(view, "https://pay.example/buy", "pay:1", null))

        callback(402, "token-7")
        // Action 402 with "token-7" is turned into a call to UpdatePayWebToken('token-7') on the
        // page.
        assertEquals("javascript:UpdatePayWebToken('token-7')", web.lastEvaluatedJavascript)
    }

    @Test
    fun withoutWeChatThePageStaysAndSaysSo() {
        val activity = open("https://pay.example/buy")
        // Action 400 carries a WeChat url. With WeChat absent, a toast dialog shows and the
        // activity stays open.
        callback(400, Variant.ofMap("url" to "https://pay.example/wx"))
        val toast = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.wechat_not_installed), toast.findViewById<TextView>(R.id.tvContent).text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun appLinksOfThePageGoToTheirApps() {
        val activity = open("https://pay.example/buy")
        val web = WebPages.web(activity)
        val view = activity.findViewById<WebViewBase>(R.id.webContainer).view as android.webkit.WebView
        // The return value is ignored here; the next test checks it.
        web.webViewClient.shouldOverrideUrlLoading(view, "weixin://wxpay/bizpayurl?pr=1")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("weixin://wxpay/bizpayurl?pr=1", started.dataString)
    }

    @Test
    fun anAppLinkThePageOpensIsNotAlsoLoadedByTheWebView() {
        val activity = open("https://pay.example/buy")
        val view = activity.findViewById<WebViewBase>(R.id.webContainer).view as android.webkit.WebView
        // true means the WebView itself will not load the link.
        assertTrue(WebPages.web(activity).webViewClient.shouldOverrideUrlLoading(view, "weixin://wxpay/bizpayurl?pr=1"))
    }
}
