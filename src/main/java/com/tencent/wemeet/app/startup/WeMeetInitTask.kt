/*
 * Startup task that initialises the WeMeet SDK with the application, passing the channel, channel
 * id and channel tag from App followed by three empty strings.
 */
package com.tencent.wemeet.app.startup

import com.tencent.wemeet.app.App
import com.tencent.wemeet.sdk.InitParams
import com.tencent.wemeet.sdk.WeMeet
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.startup.StartupTask

class WeMeetInitTask(name: String = "WeMeetInitTask") : StartupTask(name, true) {
    override fun run() {
        WeMeet.init(
            AppLifecycleManager.application,
            InitParams(
                App.channel,
                App.channelId,
                App.channelTag,
                "",
                "",
                "",
            )
        )
    }
}
