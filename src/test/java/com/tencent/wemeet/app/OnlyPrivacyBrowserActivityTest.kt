/*
 * Robolectric test that OnlyPrivacyBrowserActivity loads the privacy policy URL it is opened with,
 * that open starts nothing for any other URL, and that the activity finishes during setup when
 * started directly with another url extra.
 */
package com.tencent.wemeet.app

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnlyPrivacyBrowserActivityTest {
    @Test
    fun opensOnlyThePolicyPages() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        OnlyPrivacyBrowserActivity.open(from, PolicyUrls.privacyPolicyUrl)
        val page = Robolectric.buildActivity(OnlyPrivacyBrowserActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The shadow web view records the last URL loaded, showing the policy URL reached the
        // WebView unchanged.
        assertEquals(PolicyUrls.privacyPolicyUrl, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        OnlyPrivacyBrowserActivity.open(from, "https://example.com/")
        assertEquals(null, shadowOf(from).nextStartedActivity)
        val other = Intent().putExtra("url", "https://example.com/")
        assertTrue(Robolectric.buildActivity(OnlyPrivacyBrowserActivity::class.java, other).setup().get().isFinishing)
    }
}
