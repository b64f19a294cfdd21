package com.tencent.wemeet.sdk.push

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * The page a meeting notification opens (wemeet://page/premeeting/join_from_notification): a
 * header with its title and a back button.
 */
@WemeetModule(name = "app")
class PushRemindActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_header_page

    override fun initViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.push_remind_title)
            setDefault(this@PushRemindActivity)
        }
    }
}
