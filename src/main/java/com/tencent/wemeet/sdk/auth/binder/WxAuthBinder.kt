package com.tencent.wemeet.sdk.auth.binder

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/**
 * The WeChat login that WxLoginService runs for the app's pages (the pay and document pages ask it
 * for an authorization code). The pages and the service share the app's process.
 */
interface WxAuthBinder : IInterface {
    /** Runs a WeChat login; its outcome goes to [callback]. */
    fun login(callback: LoginResultCallback)

    abstract class LoginServiceStub : Binder(), WxAuthBinder {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            private const val DESCRIPTOR = "com.tencent.wemeet.sdk.auth.binder.WxAuthBinder"

            fun asInterface(binder: IBinder): WxAuthBinder = binder.queryLocalInterface(DESCRIPTOR) as WxAuthBinder
        }
    }
}
