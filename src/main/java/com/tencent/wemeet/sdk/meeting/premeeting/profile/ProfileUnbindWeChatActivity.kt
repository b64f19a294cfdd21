package com.tencent.wemeet.sdk.meeting.premeeting.profile

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The page that unbinds WeChat from the account (route wemeet://page/profile/unbind_wechat): a header whose back button closes it. */
@WemeetModule(name = "app")
class ProfileUnbindWeChatActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_profile_unbind_wechat

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@ProfileUnbindWeChatActivity)
            setMiddleText(R.string.profile_unbind_wechat_title)
        }
    }
}
