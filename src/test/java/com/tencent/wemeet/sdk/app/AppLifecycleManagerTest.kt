/*
 * Checks that AppLifecycleManager, once given the application, keeps the resumed activity as
 * currentActivity. It should post an ApplicationResumedEvent on the EventBus when the first
 * activity starts, and an ApplicationPausedEvent only after the last started one stops.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLifecycleManagerTest {
    private val events = mutableListOf<Any>()

    @Subscribe fun onResumed(event: ApplicationResumedEvent) { events += event }
    @Subscribe fun onPaused(event: ApplicationPausedEvent) { events += event }

    /**
     * Unregistering after each test keeps this instance from receiving events that later tests
     * post on the shared default bus.
     */
    @After fun tearDown() = EventBus.getDefault().unregister(this)

    @Test
    fun postsResumeAndPauseOnFirstStartAndLastStop() {
        EventBus.getDefault().register(this)
        AppLifecycleManager.registerApplication(ApplicationProvider.getApplicationContext())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(first.get(), AppLifecycleManager.currentActivity)
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        // The second activity is still started when the first stops, so only the resumed event has
        // arrived so far.
        assertEquals(1, events.size)
        second.pause().stop()
        assertEquals(listOf(ApplicationResumedEvent::class, ApplicationPausedEvent::class), events.map { it::class })
    }
}
