/*
 * Shows the settings screen, with a header whose back button finishes the activity and three
 * RecyclerView lists laid out with LinearLayoutManager. The layout id comes from the constructor
 * and defaults to activity_setting. On each resume the beta list refreshes and the normal list
 * receives the current notification permission state.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_setting.*

@WemeetModule(name = "app")
class SettingActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_setting) : BaseActivity() {

    companion object {}

    override fun getLayoutId() = layoutId

    override fun initData() {
        headerView.setMiddleText(R.string.meeting_setting_title)
        headerView.setLeftImage(R.drawable.back_normal)
        headerView.setLeftClickListener {
            finish()
        }
        // Each of the three layout managers reports that it cannot scroll vertically, so none of
        // these lists scrolls by itself.
        ulsrNormalSetting.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        lsBetaSetting.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        srSetting.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the is_finish_now extra is true, the activity finishes right after creation, and
        // the extra defaults to false when absent.
        if (intent.getBooleanExtra("is_finish_now", false)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        lsBetaSetting.refresh()
        // The notification state is read again on every resume, so a change made in system
        // settings while the screen was away is picked up on return.
        ulsrNormalSetting.updateSettingState(NotificationManagerCompat.from(this).areNotificationsEnabled())
    }
}
