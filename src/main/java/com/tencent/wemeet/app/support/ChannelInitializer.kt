/*
 * Channel setup hooks; all three methods have empty bodies and do nothing.
 */
package com.tencent.wemeet.app.support

import android.app.Application

object ChannelInitializer {
    fun prepare() {
    }

    fun initChannel(channelName: String, application: Application) {
    }

    fun cleanup() {
    }
}
