package com.tencent.wemeet.sdk.auth.ipc

import com.tencent.wemeet.sdk.auth.binder.LoginResultCallback

/** What a page hears of the WeChat login it asked WxAuthBinder for. */
interface AuthCallback {
    fun onAuthSuccess(code: String?)

    fun onAuthError(errCode: Int, errMsg: String?)

    fun onAuth()

    fun onUnauthorized()

    fun onAuthCancel()

    /** Takes the login's outcome: success, error, cancel, and an expired login as unauthorized. */
    abstract class Stub : AuthCallback, LoginResultCallback {
        override fun onSuccess(code: String) = onAuthSuccess(code)

        override fun onError(code: Int, msg: String) = onAuthError(code, msg)

        override fun onCancelled() = onAuthCancel()

        override fun onExpired() = onUnauthorized()
    }
}
