package com.tencent.wemeet.sdk.splash

import android.content.Intent
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The new user's guide the start-up opens instead of the splash: a header whose back button closes it. Closing it
 * goes on to the splash page, whose view model leads to the next screen.
 */
@WemeetModule(name = "app")
class NewUserGuideActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_new_user_guide

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@NewUserGuideActivity)
            setMiddleText(R.string.new_user_guide_title)
        }
    }

    override fun finish() {
        startActivity(Intent(this, SplashActivity::class.java))
        super.finish()
    }
}
