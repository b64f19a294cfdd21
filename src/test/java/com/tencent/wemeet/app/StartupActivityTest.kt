/*
 * Tests StartupActivity in three areas: the privacy dialog's links and its refusal button,
 * skipping that dialog once agreement is stored, and which activity each loading state opens. The
 * shared startAndLoad helper is also called from other packages. It builds the launcher and pumps
 * the main looper until CoreStandIn reports a view model under 124 or 20 seconds pass. Tests that
 * grant the agreement first reach the loading view without any dialog. The test that does not
 * grant it must find the dialog showing right after setup.
 */
package com.tencent.wemeet.app

import android.content.Intent
import android.provider.Settings
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity
import com.tencent.wemeet.sdk.meeting.premeeting.home.HomeActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.PreloadWebProcessService
import com.tencent.wemeet.sdk.splash.NewUserGuideActivity
import com.tencent.wemeet.sdk.splash.SplashActivity
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the launcher and waits until start-up has shown its loading view. */
internal fun startAndLoad(intent: Intent? = null): ActivityController<StartupActivity> {
    // A null intent is accepted; Robolectric then builds a default intent for StartupActivity.
    val activity = Robolectric.buildActivity(StartupActivity::class.java, intent).setup()
    val deadline = System.currentTimeMillis() + 20_000
    // The controller is returned even on timeout, so callers must check viewModels(124) themselves
    // when they depend on it.
    while (CoreStandIn.viewModels(124).isEmpty() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return activity
}

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun privacyLinksOpenThePolicyPagesAndRefusingCloses() {
        val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as WmDialog
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        // Every ClickableSpan in the dialog text is clicked directly. Each click must start one
        // activity, read from the application's shadow; if a click starts nothing, the !! below
        // fails.
        val links = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val opened = links.map {
            it.onClick(content)
            shadowOf(app).nextStartedActivity
        }
        assertTrue(opened.all { it.component!!.className == OnlyPrivacyBrowserActivity::class.java.name })
        // The URLs are compared as a set, so both policy pages must be opened. Two spans pointing
        // at the same URL would still pass, but a missing URL fails.
        assertEquals(setOf(PolicyUrls.declareUrl, PolicyUrls.privacyPolicyUrl), opened.map { it.getStringExtra("url") }.toSet())

        // Refusing must finish the launcher without storing agreement and without initialising
        // AppManager.
        dialog.findViewById<TextView>(R.id.btn_negative).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(app.isPrivacyAgreementGranted())
        assertFalse(AppManager.isInitialized)
    }

    @Test
    fun secondStartSkipsTheDialog() {
        app.grantPrivacyAgreement()
        startAndLoad()
        // With agreement stored before launch, no dialog is shown at all, and loading still
        // produces its view model.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(CoreStandIn.viewModels(124).isNotEmpty())
    }

    @Test
    fun loadingStatesOpenTheirTargets() {
        app.grantPrivacyAgreement()
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "0123456789abcdef") // the device's id, read when loading is done
        startAndLoad()
        // Each call builds a fresh launcher but sends the state to CoreStandIn.viewModel(124), so
        // it relies on the later launcher binding that same loading view model. The new activity
        // is returned so the caller can check that it finishes.
        fun push(state: Int, data: Int = 0): StartupActivity {
            // Start-up ran once: a later launcher shows its loading view at once.
            val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
            CoreStandIn.pushState(CoreStandIn.viewModel(124), Variant.ofMap("state" to state, "data" to data))
            return activity
        }
        // Each triple is state, data and expected target. State 8 splits on data: 1 and 2 open
        // NewUserGuideActivity, while 0 opens SplashActivity.
        listOf(Triple(1, 0, GuestGuideActivity::class.java), Triple(2, 0, HomeActivity::class.java),
            Triple(3, 0, InMeetingActivity::class.java), Triple(8, 1, NewUserGuideActivity::class.java),
            Triple(8, 2, NewUserGuideActivity::class.java), Triple(8, 0, SplashActivity::class.java)).forEach { (state, data, target) ->
            val activity = push(state, data)
            val next = shadowOf(app).nextStartedActivity
            assertEquals("state $state/$data", target.name, next.component!!.className)
            assertTrue(activity.isFinishing)
            // Only the state-2 intent is checked for a "from" extra of 1; the default of 0 means
            // an absent extra fails.
            if (state == 2) assertEquals(1, next.getIntExtra("from", 0))
        }

        // 4: loading done, the screen stays and warms the web process; 5: it closes.
        val done = push(4)
        assertFalse(done.isFinishing)
        // The service is read from the application's shadow; nextStartedService fails here if
        // state 4 starts none.
        assertEquals(PreloadWebProcessService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(AppManager.isForeground)
        // nextStartedActivity pops each intent as it is read. The null here therefore means state
        // 5 started nothing new after the intents consumed above.
        assertTrue(push(5).isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
