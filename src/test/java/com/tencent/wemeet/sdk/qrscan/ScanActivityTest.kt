/*
 * Checks ScanActivity's overlay from its start through its result and loading states. Before the
 * activity starts, the test loads the app modules, registers AppCommonLoadedListener, posts the
 * sticky AppCommonLoadedEvent, and gives the shadowed system a flash feature, a light sensor and
 * camera "0". The overlay then receives, in turn, a dark light reading, two detected codes, a
 * loading call and a no-result call. After each step the test checks which groups are visible and
 * the camera's torch mode.
 */
package com.tencent.wemeet.sdk.qrscan

import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.TextView
import com.tencent.scanlib.decode.model.DetectedCode
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    @Test
    fun theOverlayOffersTheTorchInTheDarkShowsResultsAndLoading() {
        TestModules.app()
        AppCommonLoadedListener.register()
        // A sticky post still reaches subscribers that register after it.
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(light)
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

        // All device setup comes before buildActivity, so it is already in place when the activity
        // starts.
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val overlay = activity.accessoryView
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
        fun shown(id: Int) = overlay.findViewById<View>(id).visibility == View.VISIBLE
        assertTrue(shown(R.id.scan_mask))
        // The torch is not offered until a light reading arrives.
        assertFalse(shown(R.id.torch))

        // In the dark the torch is offered; tapping it lights the camera's torch.
        overlay.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(3f)).build())
        assertTrue(shown(R.id.torch))
        overlay.findViewById<TextView>(R.id.torch).performClick()
        // Tapping the button turns on camera "0"'s torch.
        assertTrue(shadowOf(cameras).getTorchMode("0"))

        // Two codes found: the torch goes out and the codes wait for a tap.
        overlay.showScanResults(listOf(
            DetectedCode(listOf(Point(0, 0), Point(100, 0), Point(100, 100)), "wemeet://page/join?code=1"),
            DetectedCode(listOf(Point(200, 0), Point(300, 0), Point(300, 100)), "wemeet://page/join?code=2")))
        // Showing results turns the torch off.
        assertFalse(shadowOf(cameras).getTorchMode("0"))
        assertTrue(shown(R.id.cancel))
        assertEquals(activity.getString(R.string.tips_click_qrcode_jump), overlay.findViewById<TextView>(R.id.scan_text).text.toString())
        // Counts the overlay's direct children tagged with scan_result_tag, one per detected code.
        assertEquals(2, (0 until overlay.childCount).count { overlay.getChildAt(it).getTag(R.id.scan_result_tag) != null })

        overlay.showLoadingUI("Joining", "Please wait")
        assertTrue(shown(R.id.loading_group))
        assertEquals("Joining", overlay.findViewById<TextView>(R.id.loading_title).text.toString())
        overlay.hideLoadingUI()
        assertFalse(shown(R.id.loading_group))

        overlay.showNoQrCodeFound()
        assertTrue(shown(R.id.no_results_group))
        // Tapping the mask hides the no-results group and shows the scan mask again.
        overlay.findViewById<View>(R.id.mask).performClick()
        assertTrue(shown(R.id.scan_mask))
        assertFalse(shown(R.id.no_results_group))
    }
}
