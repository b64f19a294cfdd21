/*
 * Hosts a camera preview for background blur settings, with a checkbox that toggles blur on the
 * AiSettingsView. InMeetingCallback's onTextChanged delivers camera ids, which feed both the
 * preview and the settings view. currentCameraId is the only state, kept so that onCameraChanged
 * fires only when the id actually changes. initViews sets up the header, and initData wires the
 * checkbox.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.view.MotionEvent
import android.widget.CheckBox
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.NavigationBarHelper
import com.tencent.xcast.GLSingleVideoView

@WemeetModule(name = "app")
class BackgroundBlurActivity(private val layoutId: Int = R.layout.activity_background_blur) : BaseActivity(),
    InMeetingCallback {
    override fun getLayoutId() = layoutId

    private var currentCameraId: String = ""

    @WemeetModule(name = "app")
    companion object Companion

    /**
     * Runs before super.onCreate so that the density change comes ahead of whatever setup the base
     * class does there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NavigationBarHelper.adjustDensityForSmallScreen(this)

        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        // Returning true consumes every touch, so the CheckBox's own click handling never runs and
        // isChecked is not flipped here. On ACTION_UP the opposite of the current state is passed
        // to the settings view.
        findViewById<CheckBox>(R.id.swLabSettingBackgroundBlur).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                findViewById<AiSettingsView>(R.id.beautyView).setBackgroundBlurEnabled(!findViewById<CheckBox>(R.id.swLabSettingBackgroundBlur).isChecked)
            }
            true
        }
    }

    override fun initViews() {
        super.initViews()

        findViewById<HeaderView>(R.id.headerView).setMiddleText(R.string.meeting_lab_tab_background_blur_title)
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftImage(R.drawable.back_normal)
            setLeftClickListener {
                finish()
            }
        }
    }

    /**
     * currentCameraId starts as "", so the first non-empty id triggers onCameraChanged. Repeating
     * the same id only rebinds the preview.
     */
    override fun onTextChanged(cameraID: String) {
        if (cameraID != currentCameraId) {
            currentCameraId = cameraID
            findViewById<AiSettingsView>(R.id.beautyView).onCameraChanged()
        }
        findViewById<GLSingleVideoView>(R.id.glBackgroundBlurVideoView).setViewId(cameraID)
    }
}
