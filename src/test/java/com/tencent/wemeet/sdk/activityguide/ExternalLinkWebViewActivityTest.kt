/*
 * Drives ExternalLinkWebViewActivity against the view model CoreStandIn gives for type 78. On
 * start the page sends action 12 carrying its url. While prop 80015 has can_open false, the web
 * container stays hidden, the load-failed view shows, and the reload button asks again. Once
 * can_open turns true, the container shows and the url is loaded. The nav bar's close button
 * finishes the page and sends action 10 with view_id 3.
 */
package com.tencent.wemeet.sdk.activityguide

import android.content.Intent
import android.view.View
import android.widget.Button
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.webview.WebPages
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExternalLinkWebViewActivityTest {

    @Test
    fun anOutsideLinkShowsOnlyOnceTheCoreLetsItOpen() {
        WebPages.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExternalLinkWebViewActivity::class.java)
            .putExtra("url", "https://outside.example/a")
        val page = Robolectric.buildActivity(ExternalLinkWebViewActivity::class.java, intent).setup().get()
        WebPages.idle()
        val vm = CoreStandIn.viewModel(78)
        // asked() rebuilds its list from every action recorded so far on each call, so its size
        // counts all url requests; the reload click takes it from one to two.
        fun asked() = CoreStandIn.actions(vm).filter { it.id == 12 }.map { it.param.asMap().getString("url") }
        assertEquals(listOf("https://outside.example/a"), asked())

        CoreStandIn.pushProp(vm, 80015, Variant.ofMap("can_open" to false))
        assertEquals(View.GONE, page.findViewById<View>(R.id.webContainer).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.wvLoadFailed).visibility)
        page.findViewById<Button>(R.id.btn_reloading).performClick()
        assertEquals(2, asked().size)

        CoreStandIn.pushProp(vm, 80015, Variant.ofMap("can_open" to true))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.webContainer).visibility)
        assertEquals("https://outside.example/a", WebPages.web(page).lastLoadedUrl)

        page.findViewById<WebViewNavBar>(R.id.webHeaderView).closeBtnClickListener.onClick(null)
        assertTrue(page.isFinishing)
        val closed = CoreStandIn.actions(vm).last { it.id == 10 }.param.asMap()
        assertEquals(3, closed.getInt("view_id"))
    }
}
