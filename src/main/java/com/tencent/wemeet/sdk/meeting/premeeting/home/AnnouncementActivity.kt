/*
 * Hosts the announcement screen: an activity in module "app" whose only behavior is supplying its
 * layout, activity_announcement by default.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import androidx.annotation.LayoutRes
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class AnnouncementActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_announcement,
) : BaseActivity() {
    override fun getLayoutId() = layoutId
}
