/*
 * Shows the account info layout and, once initData runs after the base setup, closes the screen
 * when the header's left button is tapped.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "app")
class AccountInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
            return R.layout.activity_account_info
        }

    override fun initData() {
        super.initData()
        findViewById<HeaderView>(R.id.accountInfoHeaderView).setLeftClickListener {
            finish()
        }
    }
}
