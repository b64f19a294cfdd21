package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/** The raised-hands queue (route wemeet://page/handsup_list): its layout is a HandsUpContainer. */
@WemeetModule(name = "app")
class HandsupListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_handsup_list
}
