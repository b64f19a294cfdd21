package com.tencent.wemeet.sdk.auth.binder

/** The outcome of a WeChat login that WxAuthBinder ran for another page. */
interface LoginResultCallback {
    fun onCancelled()

    fun onExpired()

    fun onError(code: Int, msg: String)

    /** [code] is the authorization code WeChat gave. */
    fun onSuccess(code: String)
}
