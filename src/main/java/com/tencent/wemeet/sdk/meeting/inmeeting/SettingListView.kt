package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * A list of setting rows on the settings pages; the page refreshes it when it comes back to the
 * front, and tells it whether the app may post notifications.
 */
@WemeetModule(name = "app")
class SettingListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var notificationsEnabled = false
        private set

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    fun updateSettingState(notificationsEnabled: Boolean) {
        this.notificationsEnabled = notificationsEnabled
        refresh()
    }
}
