package com.tencent.wemeet.sdk.meeting.settings

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * Hosts ScreenShareWaterMarkView (the route wemeet://page/watermark); the view sends the launch
 * extras to its view model.
 */
@WemeetModule(name = "app")
class ScreenShareWaterMarkActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_screen_share_water_mark
}
