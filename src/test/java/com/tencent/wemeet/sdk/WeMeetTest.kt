package com.tencent.wemeet.sdk

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.app.startAndLoad
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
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
        fun resumes() = CoreStandIn.actions(AppManager.applicationVm).count { it.id == 31 }
        val before = resumes()

        // The only screen goes to the background and, a while later, comes back to the front.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(before, resumes())
        screen.restart().resume()
        assertEquals(before + 1, resumes())
    }
}
