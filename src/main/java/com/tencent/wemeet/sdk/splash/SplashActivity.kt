package com.tencent.wemeet.sdk.splash

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The splash page the start-up opens (the loading view's state 8): it hosts SplashView, which
 * leaves it for the page the splash leads to.
 */
@WemeetModule(name = "app")
class SplashActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_splash
}
