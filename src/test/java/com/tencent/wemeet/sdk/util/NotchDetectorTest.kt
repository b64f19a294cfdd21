/*
 * Checks that NotchDetector reports no notch for the default Robolectric application context.
 */
package com.tencent.wemeet.sdk.util

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotchDetectorTest {
    @Test
    fun aDeviceWithoutAnyNotchSignIsNotNotched() {
        assertFalse(NotchDetector.isNotchDevice(ApplicationProvider.getApplicationContext()))
    }
}
