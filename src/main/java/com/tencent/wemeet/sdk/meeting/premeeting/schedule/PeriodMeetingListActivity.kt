/*
 * Wires up the series list after the base activity has inflated its layout. initViews titles the
 * header, gives the adapter this activity as its context, and then sets up the RecyclerView with a
 * vertical linear layout manager, the section decoration and the adapter.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The recurring-meeting list (wemeet://page/period_meeting_list): the meetings of a series in
 * sections with sticky headers, drawn by PeriodListAdapter and PeriodListDecoration.
 */
@WemeetModule(name = "app")
class PeriodMeetingListActivity : BaseActivity() {
    val adapter = PeriodListAdapter()

    override fun getLayoutId() = R.layout.activity_period_meeting_list

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.period_meeting_list_title)
            setDefault(this@PeriodMeetingListActivity)
        }
        // Set before the adapter is attached, so the adapter has its context before the list first
        // asks it for rows.
        adapter.setContext(this)
        findViewById<RecyclerView>(R.id.periodMeetingListView).apply {
            layoutManager = LinearLayoutManager(this@PeriodMeetingListActivity)
            addItemDecoration(PeriodListDecoration(this@PeriodMeetingListActivity))
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@PeriodMeetingListActivity.adapter
        }
    }
}
