package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The AI-effect settings of the background-blur page: its switch shows whether the background of
 * the camera preview is blurred; a camera change keeps the chosen state.
 */
@WemeetModule(name = "app")
class AiSettingsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var backgroundBlurEnabled = false

    fun setBackgroundBlurEnabled(enabled: Boolean) {
        backgroundBlurEnabled = enabled
        findViewById<CheckBox>(R.id.swLabSettingBackgroundBlur).isChecked = enabled
    }

    fun onCameraChanged() = setBackgroundBlurEnabled(backgroundBlurEnabled)
}
