/*
 * Final startup step: registers the platform receiver and the router navigator, then posts
 * AppCommonLoadedEvent as a sticky event, so subscribers that register later still receive it, and
 * finally calls AppManager.onSessionEnd.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.base.router.AppRouterNavigator
import com.tencent.wemeet.sdk.startup.StartupTask
import com.tencent.wemeet.sdk.wmp.PlatformExt
import org.greenrobot.eventbus.EventBus

internal class LastTask(name: String = "LastTask") : StartupTask(name, true) {
  override fun run() {
    PlatformExt.registerReceiver()

    AppRouterNavigator.register()

    // 通知APP通用模块加载完毕
    EventBus.getDefault().postSticky(AppCommonLoadedEvent)

    AppManager.onSessionEnd()
  }
}
