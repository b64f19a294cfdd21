/*
 * A single shared click listener that, on any click, posts the SharedHelper object itself to the
 * default EventBus.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.event.SharedHelper
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
object EventBusClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(SharedHelper)
    }
}
