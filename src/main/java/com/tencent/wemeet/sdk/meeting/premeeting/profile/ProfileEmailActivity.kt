/*
 * Shows the activity_account_email layout and, once the base initData has run, makes the left
 * click on profileEmailHeaderView finish the activity, returning to the previous screen.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_account_email.*

@WemeetModule(name = "app")
class ProfileEmailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account_email

    override fun initData() {
        super.initData()
        profileEmailHeaderView.setLeftClickListener {
            finish()
        }
    }
}
