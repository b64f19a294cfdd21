/*
 * Robolectric test that a view link goes through ExternalLinkActivity in two cases. On a cold
 * start, the activity finishes at once and hands the link to StartupActivity, which opens the scan
 * page only after a view-model state is pushed. When the app is already running, the link opens
 * the scan page directly.
 */
package com.tencent.wemeet.app

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.qrscan.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalLinkActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun aLinkOpensItsPageOnceTheAppHasStarted() {
        app.grantPrivacyAgreement()
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "0123456789abcdef") // the device's id, read when loading is done
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://page/scan_qrcode"))
        // First confirms the manifest resolves this scheme and path to ExternalLinkActivity.
        assertEquals(ExternalLinkActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        // Cold: the link goes through the launcher, which opens it once loading is done.
        assertTrue(Robolectric.buildActivity(ExternalLinkActivity::class.java, link).setup().get().isFinishing)
        val viaStartup = shadowOf(app).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, viaStartup.component!!.className)
        startAndLoad(viaStartup)
        // The scan page is not started until this state is pushed, so the next started activity is
        // read only afterwards.
        CoreStandIn.pushState(CoreStandIn.viewModel(124), Variant.ofMap("state" to 4))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, page.component!!.className)
        // The page receives the link under the wemeet scheme, with host and path unchanged.
        assertEquals("wemeet://page/scan_qrcode", page.dataString)

        // Warm: the app is running, the link opens its page directly.
        Robolectric.buildActivity(ExternalLinkActivity::class.java, link).setup()
        // This time there is no launcher step: the very next started activity is the page itself.
        assertEquals(ScanActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
