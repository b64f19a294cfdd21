/*
 * Drives the splash activity under Robolectric by pushing props and states into view model 210,
 * then checks the views, the actions sent back, the next started activity and the navigations
 * caught by the router set in setUp. The first test follows a background tap through to the web
 * page and its close button. The second follows a scheme route and a missing-file report. setUp
 * must run WebPages.start before any activity is built, and tearDown clears the global router so
 * the recording navigator does not outlive the test.
 */
package com.tencent.wemeet.sdk.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator
import com.tencent.wemeet.sdk.webview.WebPages
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Filled by the fake router's navigate(Navigation) overload; browser navigations are dropped,
     * so only plain Navigation routes are recorded here.
     */
    private val navigations = ArrayList<RouterNavigator.Navigation>()

    @Before
    fun setUp() {
        WebPages.start()
        RouterNavigator.global = object : RouterNavigator {
            override fun navigate(navigation: RouterNavigator.Navigation) { navigations += navigation }
            override fun navigate(navigation: RouterNavigator.BrowserNavigation) {}
        }
    }

    @After
    fun tearDown() {
        RouterNavigator.global = null
    }

    /**
     * Writes eight zero bytes to splash.png in the app's files dir and returns the path, which the
     * tests pass as the background field of the splash prop.
     */
    private fun background() = File(RuntimeEnvironment.getApplication().filesDir, "splash.png").apply { writeBytes(ByteArray(8)) }.path

    /**
     * setup() takes the activity through create, start and resume, so props pushed afterwards
     * reach an activity that is already showing.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Pushes state 2 with the given data to view model 210. Both tests end the splash this way,
     * and the data's reason picks the exit: 3 opens the web page and 7 routes the scheme.
     */
    private fun leave(data: Variant.Map) = CoreStandIn.pushState(CoreStandIn.viewModel(210), Variant.ofMap("state" to 2, "data" to data))

    @Test
    fun splashShowsItsValuesSendsTapsAndOpensItsWebPage() {
        val activity = splash()
        val vm = CoreStandIn.viewModel(210)
        CoreStandIn.pushProp(vm, 710010, "Skip")
        CoreStandIn.pushProp(vm, 710012, Variant.ofMap("710017" to false, "710021" to background(), "710015" to 1,
            "710016" to "Ad", "710022" to true))
        assertEquals("Skip", activity.findViewById<TextView>(R.id.tv_skip).text.toString())
        assertEquals("Ad", activity.findViewById<TextView>(R.id.tv_ad).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_ad).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_slash_enter).visibility)

        // Lets one second of simulated time and the main-thread work queued in it run before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.iv_splash_background).performClick()
        // The tap is expected to be the last action the view model received, with id 710030.
        assertEquals(710030, CoreStandIn.actions(vm).last().id)

        // Reason 3 with a url opens SplashWebActivity with that url and a cookie built from sig
        // ("s1" becomes "ticket=s1"), and finishes the splash.
        leave(Variant.ofMap("reason" to 3, "url" to "https://meeting.example/ad", "scheme" to "wemeet://page/home", "sig" to "s1"))
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(SplashWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://meeting.example/ad", web.getStringExtra("url"))
        assertEquals("ticket=s1", web.getStringExtra("cookie"))
        assertTrue(activity.isFinishing)

        // Closing the web page with no history to go back to opens the splash's scheme.
        val page = Robolectric.buildActivity(SplashWebActivity::class.java, web).setup().get()
        // Calls the nav bar's close listener directly with a null view instead of clicking a real
        // button.
        page.findViewById<WebViewNavBar>(R.id.webHeaderView).closeBtnClickListener.onClick(null)
        assertTrue(page.isFinishing)
        assertEquals("wemeet://page/home", navigations.single().path)
    }

    @Test
    fun splashRoutesItsSchemeWithTheRouterDataAndReportsMissingFiles() {
        val activity = splash()
        CoreStandIn.pushProp(CoreStandIn.viewModel(210), 710012, Variant.ofMap("710017" to true, "710018" to "/missing/icon.png",
            "710021" to background()))
        // With flag 710017 true and an icon path that does not exist, pushing the prop is expected
        // to send action 710032 right away.
        assertEquals(710032, CoreStandIn.actions(CoreStandIn.viewModel(210)).last().id)

        // Reason 7 routes the scheme, and each long in router_data arrives as an extra of the
        // Navigation with the same key.
        leave(Variant.ofMap("reason" to 7, "scheme" to "wemeet://page/home",
            "router_data" to Variant.ofMap("time_stamp" to 42L, "scheme_router_action" to 5L)))
        // single() also checks that exactly one navigation was made.
        val home = navigations.single()
        assertEquals("wemeet://page/home", home.path)
        assertEquals(42L, home.extras.getLong("time_stamp"))
        assertEquals(5L, home.extras.getLong("scheme_router_action"))
        assertTrue(activity.isFinishing)
    }
}
