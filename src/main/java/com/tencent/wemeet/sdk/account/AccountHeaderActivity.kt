package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * An account page that the route table opens and whose content the first commit does not hold: a
 * header with the page's title and a back button.
 */
@WemeetModule(name = "app")
abstract class AccountHeaderActivity(private val titleRes: Int) : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_account_header

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@AccountHeaderActivity)
            setMiddleText(titleRes)
        }
    }
}
