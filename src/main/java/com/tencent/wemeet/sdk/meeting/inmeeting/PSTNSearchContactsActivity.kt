package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/** The contact search for dial-out: its layout is a PSTNSearchContactsView. */
@WemeetModule(name = "app")
class PSTNSearchContactsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_search_contacts
}
