package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.PrivateMainView

/**
 * The private-server page (wemeet://page/server_config/domain): the enterprise domain, its login
 * and the captcha step, as on the guest guide. An auth code reaches the view while the page is in
 * front.
 */
@WemeetModule(name = "app")
class PrivateMainActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_private_main

    override fun onResume() {
        super.onResume()
        findViewById<PrivateMainView>(R.id.privateMainView).markReady()
    }

    override fun onPause() {
        super.onPause()
        findViewById<PrivateMainView>(R.id.privateMainView).markNotReady()
    }
}
