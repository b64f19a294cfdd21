/*
 * Answers a login call from WxAuthBinder by attaching a WxLoginCallback to the processor
 * registered as "WX" and then starting its request. That callback relays the processor's outcome
 * to the caller's LoginResultCallback. On success it turns an AuthCodeEvent into its plain auth
 * code string.
 */
package com.tencent.wemeet.sdk.auth.impl.wechat

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.binder.LoginResultCallback
import com.tencent.wemeet.sdk.auth.binder.WxAuthBinder
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.auth.param.AuthResult

/**
 * 微信登录实现， 响应 WxAuthBinder.LoginServiceStub#login(LoginResultCallback)接口方法
 */
class WxLoginStub : WxAuthBinder.LoginServiceStub() {

    override fun login(callback: LoginResultCallback) {
        val wxLoginCallback = WxLoginCallback(callback)
        // The callback is attached before handleResult sends the request, so it is already
        // registered when the reply comes back.
        LoginProcessorRegistry.getProcessor("WX").addCallback(wxLoginCallback)
        LoginProcessorRegistry.getProcessor("WX").handleResult(null)
    }

    /**
     * Removes itself from the processor after success, error, cancel or expiry, so each login call
     * is answered once.
     */
    class WxLoginCallback(private val callback: LoginResultCallback) : AuthCallback<AuthResult> {
        private val authProcessor: LoginProcessor<AuthResult> = LoginProcessorRegistry.getProcessor("WX")

        override fun onCancelled() {
            callback.onCancelled()
            authProcessor.removeCallback(this)
        }

        override fun onExpired() {
            callback.onExpired()
            authProcessor.removeCallback(this)
        }

        override fun onError(code: Int, detail: String) {
            callback.onError(code, detail)
            authProcessor.removeCallback(this)
        }

        override fun onSuccess(value: AuthResult) {
            super.onSuccess(value)
            // Any result other than an AuthCodeEvent is reported as success with an empty code.
            val code = if(value is AuthCodeEvent) {
                value.authCode
            } else {
                ""
            }
            callback.onSuccess(code)
            authProcessor.removeCallback(this)
        }

        /**
         * Progress does not detach the callback, so it stays registered until a final outcome
         * arrives.
         */
        override fun onProgress(code: Int, value: Int) {
            // 调试日志在 publish_release 构建中不输出
            if("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "errorCode = $code")
            }
        }

    }
}
