/*
 * Drives a WeChat authorization login. Each call to handleResult, which startLogin also reaches,
 * stores a fresh random state and sends a SendAuth request with scope snsapi_userinfo through the
 * shared WeChatApi. The reply arrives through the response callback registered at construction.
 * onResponse then maps its errCode to notifySuccess, notifyError or notifyCancelled, and passes on
 * the authorization code only when the echoed state equals the one last sent.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.WeChatApi
import java.security.SecureRandom

open class WXLoginProcessor : LoginProcessor<AuthCodeEvent>() {
    private val tag = WXLoginProcessor::class.java.simpleName
    private val nonceLength = 16
    /**
     * Holds the nonce of the latest request. A new request replaces it, so a reply to an earlier
     * request fails the state check.
     */
    private var state: String = ""
    private val api: IWXAPI = WeChatApi.api

    init {
        // Registered once per instance at construction, so responses delivered by WeChatApi reach
        // onResponse, which ignores anything other than SendAuth.Resp.
        WeChatApi.addRespCallback ({ it ->
            onResponse(it)
        })
    }

    override fun startLogin(activity: Activity, args: Bundle?): Int {
        return handleResult(args)
    }

    override fun handleResult(bundle: Bundle?): Int {
        this.state = generateState(nonceLength)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state
        // Returns 0 when the SDK accepts the request and -1 otherwise. The login outcome itself
        // arrives later through onResponse.
        return if (api.sendReq(req)) 0 else -1
    }


    override fun isAppInstalled(): Boolean {
        return api.isWXAppInstalled
    }

    override fun isAvailable(context: Context): Boolean {
        return true
    }



    fun onResponse(resp: Any) {
        if (resp !is SendAuth.Resp) return
        WeMeetLog.e("Log", " onLoginResult, errCode = " + resp.errCode)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                WeMeetLog.w("Log", " login result, sucess!")
                // A reply whose state differs is logged and dropped without notifying any
                // callback.
                if (resp.state != state) {
                    WeMeetLog.e("Log", " login result, state text error! state = ${resp.state}")
                    return
                }
                notifySuccess(AuthCodeEvent(resp.code, "WX"))
            }
            BaseResp.ErrCode.ERR_COMM ->{
                WeMeetLog.e("Log", "login result, ERR_COMM ")
                notifyError(resp.errCode, "ERR_COMM")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL ->{
                WeMeetLog.w("Log", " login result, user cancel!")
                notifyCancelled()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED ->{
                WeMeetLog.w("Log", " login result, auth denied!")
                notifyError(BaseResp.ErrCode.ERR_AUTH_DENIED, "auth denied!")
            }
            BaseResp.ErrCode.ERR_UNSUPPORT ->{
                WeMeetLog.e("Log", " login result, version not support!")
                notifyError(BaseResp.ErrCode.ERR_UNSUPPORT, "version not support")
            }
            -6 ->{ // 微信无法登录，如拉黑、封号
                notifyError(resp.errCode, "ERR_BAN")
            }
            else ->
                throw IllegalArgumentException("unkonwn resp.errCode, plase check resp: $resp")
        }
    }



    /**
     * Draws length characters uniformly from the 62 letters and digits, so with nonceLength 16
     * there are 62^16 possible values.
     */
    private fun generateState(length: Int): String {
        val random = SecureRandom()
        val range = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val res = StringBuffer()
        for (i in 0 until length) {
            val index = random.nextInt(range.length)
            res.append(range[index])
        }
        return res.toString()
    }
}
