/*
 * Sets up the personal meeting settings header after the base activity's own initViews has run,
 * giving the header this activity and then its title.
 */
package com.tencent.wemeet.sdk.meeting.settings

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The personal meeting's settings (route wemeet://page/personal_meeting_setting): a header whose back button closes it. */
@WemeetModule(name = "app")
class PersonalMeetingSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_personal_meeting_setting

    override fun initViews() {
        // The base setup runs first, and the header is filled only after it.
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@PersonalMeetingSettingActivity)
            setMiddleText(R.string.personal_meeting_setting_title)
        }
    }
}
