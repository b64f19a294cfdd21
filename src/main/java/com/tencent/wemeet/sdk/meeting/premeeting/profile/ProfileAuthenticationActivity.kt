/*
 * Shows the activity_profile_authentication layout and, once the base initData has run, makes the
 * left click on profileAuthHeaderView finish the activity, returning to the previous screen.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_profile_authentication.*

@WemeetModule(name = "app")
class ProfileAuthenticationActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_profile_authentication

    override fun initData() {
        super.initData()
        profileAuthHeaderView.setLeftClickListener {
            finish()
        }
    }
}
