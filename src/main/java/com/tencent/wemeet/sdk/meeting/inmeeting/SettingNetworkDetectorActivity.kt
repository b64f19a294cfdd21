package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The network check (route wemeet://page/network_detect): a header whose back button closes it. */
@WemeetModule(name = "app")
class SettingNetworkDetectorActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_setting_network_detector

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@SettingNetworkDetectorActivity)
            setMiddleText(R.string.network_detect_title)
        }
    }
}
