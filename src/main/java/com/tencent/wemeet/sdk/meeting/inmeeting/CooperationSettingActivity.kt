package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The page of the cooperation (whiteboard) settings (route wemeet://page/inmeeting/cooperationSetting): a header whose back button closes it. */
@WemeetModule(name = "app")
class CooperationSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_cooperation_setting

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@CooperationSettingActivity)
            setMiddleText(R.string.cooperation_setting_title)
        }
    }
}
