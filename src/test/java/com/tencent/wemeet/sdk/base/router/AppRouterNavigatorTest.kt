package com.tencent.wemeet.sdk.base.router

import android.app.Activity
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.AppAboutActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileNickNameActivity
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.wmp.RouterActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRouterNavigatorTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var from: Activity

    @Before
    fun setUp() {
        AppRouterNavigator.register()
        // from is a started activity used as the source of each navigation; the destroy test
        // expects it to end up finishing.
        from = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aRouteOpensItsPageThroughTheModuleRouter() {
        navigate2(from, "wemeet://page/profile/aboutus?from=1", Bundle().apply { putString("k", "v") })
        // nextStartedActivity takes the intent off the shadow's queue, so each check sees only the
        // start just made, and null means nothing was started.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(AppAboutActivity::class.java.name, page.component!!.className)
        assertEquals("wemeet://page/profile/aboutus?from=1", page.dataString)
        assertEquals("v", page.getStringExtra("k"))

        navigate2(from, "wemeet://page/nowhere")
        assertNull(shadowOf(app).nextStartedActivity)

        navigate2(from, "https://example.com/help")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(GestureUIWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.com/help", web.getStringExtra("url"))
    }

    @Test
    fun aDestroyingRouteReplacesTheCurrentPage() {
        val path = "wemeet://page/profile/nickname"
        // The Navigation carries the path, the target PageRouter maps it to, an empty bundle and
        // the int value of the destroy flag.
        AppRouterNavigator.navigate(RouterNavigator.Navigation(path, PageRouter[path], Bundle(),
            RouterActions.ActionFlag.kRouterActionFlagDestroy.flagInt))
        assertEquals(ProfileNickNameActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(from.isFinishing)

    }
}
