/*
 * Keeps one WeCom API client per process, logs and sends messages through it, and logs replies
 * delivered back to itself as handler.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.util.AppContextProvider
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage

object WeComApiManager : IWWAPIEventHandler {

    /**
     * The !! makes first access throw if the factory returns null.
     */
    val api: IWWAPI = WWAPIFactory.createWWAPI(AppContextProvider.getApplicationContext())!!

    /**
     * Follows api in declaration order, so registration runs before any send.
     */
    init {
        api.registerApp(AuthConfig.schema)
    }

    val isWeComInstalled: Boolean
        get() {
            val installed = api.isWWAppInstalled
            return installed
        }

    //发送消息
    fun sendMessage(msg: BaseMessage) {
        WeMeetLog.i("Log", msg.toString())
        api.sendMessage(msg, this)
    }

    override fun handleResp(resp: BaseMessage?) {
        WeMeetLog.i("Log", resp.toString())
    }
}
