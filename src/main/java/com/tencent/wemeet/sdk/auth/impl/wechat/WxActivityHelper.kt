/*
 * Lets a WeChat callback Activity pass its intents to the shared WeChatApi and close itself once a
 * request or response has been handled. onCreate registers the request and response handlers and
 * forwards the launch intent. onNewIntent forwards later intents, and onDestroy unregisters the
 * same handler instances. The owning Activity must therefore call these from its matching
 * lifecycle methods.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.WeChatApi

class WxActivityHelper(val activity: Activity) {
    /**
     * Any incoming request simply closes the Activity.
     */
    private val reqHandler = { _: BaseReq ->
        activity.finish()
    }

    /**
     * Responses of type 4 are cast to ShowMessageFromWX.Resp and responses of type 19 to
     * WXLaunchMiniProgram.Resp. Every response, of any type, ends by finishing the Activity.
     */
    private val respHandler = { resp: BaseResp ->
        when (resp.type) {
            4 -> showMessage(resp as ShowMessageFromWX.Resp)
            19 -> {
                val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
                // 调试日志在 publish_release 构建中不输出
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "WXLaunchMiniProgram:$extMsg")
                }
            }
        }
        activity.finish()
    }

    fun onCreate(savedInstanceState: Bundle?) {
        WeChatApi.addReqCallback(reqHandler)
        WeChatApi.addRespCallback(respHandler)

        if (activity.intent != null) {
            WeChatApi.handleIntent(activity.intent)
        }
    }

    fun onDestroy() {
        // Passes the same lambda instances that onCreate added, since they are held in fields.
        WeChatApi.removeReqCallback(reqHandler)
        WeChatApi.removeRespCallback(respHandler)
    }

    fun onNewIntent(intent: Intent) {
        WeChatApi.handleIntent(intent)
    }

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    /**
     * 输出 ShowMessageFromWX 回调的结果信息
     */
    private fun showMessage(resp: ShowMessageFromWX.Resp) {
        val msg = StringBuilder()
        msg.append("errCode: ").append(resp.errCode).append("\n").append("errMessage: ").append(resp.errStr).append("\n").append("type: ").append(resp.type)
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "showMsg:$msg")
        }
    }

    companion object
}
