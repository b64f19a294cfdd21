/*
 * Shows the activity_abouts layout and, once the base initData has run, makes the left click on
 * aboutHeaderView finish the activity, closing this screen.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_abouts.*

@WemeetModule(name = "app")
class AppAboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_abouts

    override fun initData() {
        super.initData()
        aboutHeaderView.setLeftClickListener {
            finish()
        }
    }
}
