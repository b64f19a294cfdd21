/*
 * Builds the scan overlay in code, adds it to the layout's container and registers this activity
 * as its Operation, so taps on the overlay call back here. The light sensor follows the resume and
 * pause cycle. The torch is switched through the system camera service, a tapped code result goes
 * to navigate2, and the gallery button asks for any image.
 */
package com.tencent.wemeet.sdk.qrscan

import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.widget.FrameLayout
import com.tencent.scanlib.accessory.ScanAccessoryView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.modules.navigate2

/**
 * The QR-code scan page: it shows the scan overlay (ScanAccessoryView), whose light sensor runs
 * while the page is in front. A tapped code opens what it links to; the light is the camera's
 * torch.
 */
@WemeetModule(name = "app")
class ScanActivity : BaseActivity(), ScanAccessoryView.Operation {
    /**
     * Assigned only in initViews; lateinit throws if onResume or onPause reads it before initViews
     * has run.
     */
    lateinit var accessoryView: ScanAccessoryView
        private set

    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun initViews() {
        accessoryView = ScanAccessoryView(this)
        accessoryView.operation = this
        findViewById<FrameLayout>(R.id.scanContainer).addView(accessoryView)
    }

    override fun onResume() {
        super.onResume()
        accessoryView.startLightSensor()
    }

    override fun onPause() {
        super.onPause()
        accessoryView.stopLightSensor()
    }

    override fun onGalleryClick() {
        startActivity(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }

    override fun onIconResultClick(data: String) {
        navigate2(data)
    }

    override fun onTorchOff() = setTorch(false)

    override fun onTorchOn() = setTorch(true)

    private fun setTorch(on: Boolean) {
        val cameras = getSystemService(CameraManager::class.java) ?: return
        // The first listed camera is used whichever way it faces. If there is no camera or no
        // camera service, nothing happens.
        cameras.cameraIdList.firstOrNull()?.let { cameras.setTorchMode(it, on) }
    }

    override fun onCancel() {}

    override fun onMaskClick() {}

    override fun onBackClick() = finish()

    override fun isTorchAvailable(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    override fun onFlashIconShown() {}
}
