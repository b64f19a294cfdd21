/*
 * Starts a WeChat Pay request built from a parameter map and routes the result back to a function
 * supplied by the caller. launchWeChatPay registers a WeChatPayCallback with WeChatApi before
 * sending the request, so a callback is already registered when WeChat answers. The callback
 * unregisters itself after it handles a pay response.
 */
package com.tencent.wemeet.sdk.pay

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi

@WemeetModule("app")
object WeChatPayLauncher {

    @WemeetModule("app")
    class WeChatPayCallback(private val function: ((code: Int, msg: String) -> Unit)?) : (BaseResp) -> Unit {

        override fun invoke(resp: BaseResp) {
            WeMeetLog.i(TAG, "on wx pay result resp " + resp)
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                WeMeetLog.i(TAG, "on wx pay result, code = " + resp.errCode + ", msg = " + resp.errStr)
                try {
                    function?.invoke(resp.errCode, resp.errStr.orEmpty())
                } catch (t: Exception) {
                    WeMeetLog.e(TAG, "", t)
                } finally {
                    WeChatApi.removeRespCallback(this)
                }
            }
        }
    }

    fun launchWeChatPay(
        activity: BaseActivity,
        param: Variant.Map,
        function: ((code: Int, msg: String) -> Unit)?
    ) {
        // Without WeChat installed only a toast is shown, and the result function is never called.
        if (!WeChatApi.isWXAppInstalled) {
            activity.showToast(R.string.wechat_not_installed)
            return
        }
        WeMeetLog.i(TAG, "launch wechat pay param: " + param)
        val callback = WeChatPayCallback(function)
        WeChatApi.addRespCallback(callback)
        val api = WeChatApi.api
        val request = PayReq()
        request.appId = param.getString("appid")
        request.partnerId = param.getString("partnerid")
        request.prepayId = param.getString("prepayid")
        request.nonceStr = param.getString("noncestr")
        // The timestamp is read as an integer and sent as its decimal string.
        request.timeStamp = "${param.getInteger("timestamp")}"
        request.packageValue = param.getString("package")
        request.signType = param.getString("sign_type")
        request.sign = param.getString("sign")
        api.sendReq(request)
        WeMeetLog.i(TAG, "launch wechat pay")
    }

    private const val TAG: String = "Log"
}
