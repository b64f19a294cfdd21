package com.tencent.wemeet.sdk.meeting.premeeting.chat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * Hosts ChatRecordView (the route wemeet://page/chatrecord); the view sends the launch extras,
 * with the meeting_id, to its view model.
 */
@WemeetModule(name = "app")
class ChatRecordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_chat_record
}
