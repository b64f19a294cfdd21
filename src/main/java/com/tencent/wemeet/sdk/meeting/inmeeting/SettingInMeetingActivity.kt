/*
 * Shows the in-meeting settings as a single RecyclerView under a header whose back button finishes
 * the activity, and reloads that list every time the screen resumes.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_setting_in_meeting.*

@WemeetModule(name = "app")
class SettingInMeetingActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_setting_in_meeting) : BaseActivity() {

    override fun getLayoutId() = layoutId

    override fun initData() {
        headerView.setMiddleText(R.string.meeting_setting_title)
        headerView.setLeftImage(R.drawable.back_normal)
        headerView.setLeftClickListener {
            finish()
        }
        // 设置RecyclerView属性
        allSetting.layoutManager = object : LinearLayoutManager(this) {
            // Unlike the lists in SettingActivity, this layout manager allows vertical scrolling,
            // so the single list scrolls through all settings itself.
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume, including the first one after creation, so the list
        // reloads its values each time the screen returns to the foreground.
        allSetting.refresh()
    }
}
