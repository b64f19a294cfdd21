/*
 * Hosts MeetingInfoView in a BaseActivity and passes it the activity events it cannot receive
 * itself: new intents, activity results and the bundle given to logBundle.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.MeetingInfoView
import kotlinx.android.synthetic.main.activity_meeting_detail_info.*

@WemeetModule(name = "app")
class MeetingDetailInfoActivity : BaseActivity {
    private val layoutId:Int
    protected override fun getLayoutId(): Int {
        return layoutId
    }

    // JvmOverloads also generates a no-argument constructor, which the platform needs in order to
    // create the activity. That constructor uses the meeting detail layout.
    @JvmOverloads constructor(layoutId:Int=R.layout.activity_meeting_detail_info):super(){
        this.layoutId = layoutId
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor exists only from API 21 onward, hence the version check. Older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (viewMeetingDetailInfo as MeetingInfoView).onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (viewMeetingDetailInfo as MeetingInfoView).onActivityResult(requestCode, resultCode, data)
    }

    override fun logBundle(bundle: Bundle?) {
        super.logBundle(bundle)
        (viewMeetingDetailInfo as MeetingInfoView).handleBundle(bundle)
    }
}
