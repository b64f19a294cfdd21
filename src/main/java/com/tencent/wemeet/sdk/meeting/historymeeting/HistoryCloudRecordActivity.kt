package com.tencent.wemeet.sdk.meeting.historymeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * Hosts HistoryCloudRecordView (the route wemeet://page/history/cloud_record_list); the view sends
 * the launch extras to its view model.
 */
@WemeetModule(name = "app")
class HistoryCloudRecordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_history_cloud_record
}
