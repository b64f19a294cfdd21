package com.tencent.wemeet.sdk.meeting.premeeting.rooms

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The Rooms meeting page (wemeet://page/rooms_meeting_setting): its layout is the
 * RoomsMeetingSettingView, which does the work.
 */
@WemeetModule(name = "app")
class RoomsMeetingSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_rooms_meeting_setting
}
