/*
 * Tracks whether an AppCommonLoadedEvent has arrived: register() subscribes to the default
 * EventBus, and the sticky subscription still delivers an event posted before registration.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 监听AppCommon的加载事件
 */
object AppCommonLoadedListener {

    private var loaded = false

    fun isLoaded(): Boolean = loaded

    fun register() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        WeMeetLog.i("Log", "onAppCommonLoadedEvent ${event}")
        loaded = true
        // Unsubscribes after the first delivery, so loaded then stays true.
        EventBus.getDefault().unregister(this)
    }

}
