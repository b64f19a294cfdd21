/*
 * Two tests on AppManager.applicationVm after start-up has loaded through startAndLoad. In the
 * first, returning to the foreground adds one action with id 31. In the second, property 12
 * carrying a scheme_url map starts the matching activity. Both tests grant the privacy agreement
 * first, so no dialog interrupts start-up.
 */
package com.tencent.wemeet.sdk

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.app.startAndLoad
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.activityguide.ExternalLinkWebViewActivity
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WeMeetTest {
    @Test
    fun theAppComingBackToTheFrontTellsTheApplicationViewModel() {
        ApplicationProvider.getApplicationContext<android.app.Application>().grantPrivacyAgreement()
        val screen = startAndLoad()
        // Counts every id-31 action recorded so far; comparing against before ignores any that
        // start-up itself sent.
        fun resumes() = CoreStandIn.actions(AppManager.applicationVm).count { it.id == 31 }
        val before = resumes()

        // The only screen goes to the background and, a while later, comes back to the front.
        screen.pause().stop()
        // A second of looper time lets delayed callbacks run while in the background, and the
        // count must stay unchanged across it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(before, resumes())
        screen.restart().resume()
        // Exactly one new action must follow the return: none fails, and so do two.
        assertEquals(before + 1, resumes())
    }

    @Test
    fun aSchemeTheCoreParsedOpensItsPage() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        app.grantPrivacyAgreement()
        startAndLoad()
        // The map's other keys are passed on. meeting_code comes back inside the "meetingItem"
        // Variant extra, and the intent is marked "externalLink".
        CoreStandIn.pushProp(AppManager.applicationVm, 12, Variant.ofMap("scheme_url" to "wemeet://page/inmeeting", "meeting_code" to "123456"))
        val meeting = shadowOf(app).nextStartedActivity
        assertEquals(InMeetingActivity::class.java.name, meeting.component!!.className)
        assertEquals("externalLink", meeting.getStringExtra("fromWhere"))
        assertEquals("123456", meeting.getParcelableExtra<Variant>("meetingItem")!!.asMap().getString("meeting_code"))

        // A second push on the same property picks a new target from its scheme_url, and its url
        // key becomes the "url" extra.
        CoreStandIn.pushProp(AppManager.applicationVm, 12, Variant.ofMap("scheme_url" to "wemeet://page/external_link", "url" to "https://example.com/"))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(ExternalLinkWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://example.com/", page.getStringExtra("url"))
    }
}
