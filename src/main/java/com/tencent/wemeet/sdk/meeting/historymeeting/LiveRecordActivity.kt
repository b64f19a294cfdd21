/*
 * Shows the live record screen, inflating the layout given to the constructor
 * (activity_live_record by default) and, from API 21 on, setting the status bar to -1, the opaque
 * white ARGB color.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class LiveRecordActivity(
    private val layoutResId: Int = R.layout.activity_live_record
) : BaseActivity() {

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = -1
        }
    }

}
