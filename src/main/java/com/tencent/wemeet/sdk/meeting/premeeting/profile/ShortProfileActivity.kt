/*
 * Shows the activity_short_profile layout and, once the base initData has run, makes the left
 * click on shortProfileHeaderView finish the activity, returning to the previous screen.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_short_profile.*

@WemeetModule(name = "app")
class ShortProfileActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_short_profile

    override fun initData() {
        super.initData()
        shortProfileHeaderView.setLeftClickListener {
            finish()
        }
    }
}
