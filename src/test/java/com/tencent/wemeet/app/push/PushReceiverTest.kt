/*
 * Checks how XGPush.notifyShown results are posted depending on whether the app is in front. One
 * plain Activity acts as the only screen. The custom-content JSON sets display_type and
 * remove_flag to 1 for both pushes. The test expects that such a push is posted while the activity
 * is resumed and dropped while it is stopped. It also expects that a notification already posted
 * is cancelled when the activity next resumes.
 */
package com.tencent.wemeet.app.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tencent.android.tpush.XGPush
import com.tencent.android.tpush.XGPushShowedResult
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {
    @Test
    fun aFrontOnlyPushIsShownOnlyWhileResumedAndARemovableOneGoesOnTheNextResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun push(id: Int, customContent: String) {
            XGPush.notifyShown(app, XGPushShowedResult(id, "Meeting", "Starts in 5 minutes", customContent))
            // Idling after each push lets work posted to the main looper run before the
            // notification manager is inspected.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val screen = Robolectric.buildActivity(Activity::class.java).setup()

        push(1, """{"display_type":1,"remove_flag":1}""")
        assertNotNull(shown.getNotification(1))

        screen.pause().stop()
        // Advancing one second of looper time runs callbacks posted with a delay after the stop,
        // before the second push arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        push(2, """{"display_type":1,"remove_flag":1}""")
        assertNull(shown.getNotification(2))
        assertNotNull(shown.getNotification(1))

        screen.restart().resume()
        assertNull(shown.getNotification(1))
    }
}
