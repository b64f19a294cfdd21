/*
 * Shows the activity_account_name layout and, once the base initData has run, makes the left click
 * on profileNickNameHeaderView finish the activity, returning to the previous screen.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_account_name.*

@WemeetModule(name = "app")
class ProfileNickNameActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account_name

    override fun initData() {
        super.initData()
        profileNickNameHeaderView.setLeftClickListener {
            finish()
        }
    }
}
