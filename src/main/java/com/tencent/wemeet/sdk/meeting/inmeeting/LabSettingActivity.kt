/*
 * Shows the lab settings screen. The layout id comes from the constructor and defaults to
 * activity_lab_setting. initData sets the header title and turns its left image into a back button
 * that finishes the activity.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "app")
class LabSettingActivity(private val layoutResId: Int = R.layout.activity_lab_setting) : BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun initData() {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(R.string.meeting_lab_setting_title)
        findViewById<HeaderView>(R.id.headerView).run {
            setLeftImage(R.drawable.back_normal)
            // The listener calls finish on this activity alone.
            setLeftClickListener(View.OnClickListener {
                finish()
            })
        }
    }
}
