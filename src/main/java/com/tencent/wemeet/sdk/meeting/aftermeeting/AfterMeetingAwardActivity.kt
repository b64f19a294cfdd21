/*
 * Hosts the after-meeting award screen as an activity that only customizes its layout resource.
 */
package com.tencent.wemeet.sdk.meeting.aftermeeting

import androidx.annotation.LayoutRes
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class AfterMeetingAwardActivity(
    @LayoutRes private val layoutResId: Int = R.layout.activity_after_meeting_award
) : BaseActivity() {

    /**
     * Returns the constructor value, so passing another layout id changes the screen without a
     * subclass.
     */
    override fun getLayoutId(): Int = layoutResId
}
