/*
 * Wraps an optional LoginProcessor and turns its successful auth result into a ToidPlugin login.
 * On construction it subscribes to the delegate's callbacks and to ToidPlugin's state listeners,
 * and before the first startLogin or handleResult it also joins ToidPlugin's auth callbacks.
 * Errors, cancellation and expiry from the delegate are forwarded through the base class's notify
 * methods. Availability checks return false when there is no delegate.
 */
package com.tencent.wemeet.sdk.auth.toid

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.param.AuthResult

open class ToidAuthAdapter<T : AuthResult>(private val delegate: LoginProcessor<T>?) :
    LoginProcessor<AuthResult>(),
    AuthCallback<T>,
    ToidAuthListener,
    ToidStateListener {
    private var authParams: AuthResult? = null
    /**
     * Guards against adding this adapter to ToidPlugin's callback list more than once.
     */
    private var callbackRegistered = false

    protected fun registerCallback() {
        if (!callbackRegistered) {
            callbackRegistered = true
            ToidPlugin.addCallback(this)
        }
    }

    /**
     * With a null delegate, only the ToidPlugin listener is added.
     */
    init {
        delegate?.addCallback(this)
        ToidPlugin.addListener(this)
    }

    override fun isAppInstalled(): Boolean {
        return delegate?.isAppInstalled() ?: false
    }

    override fun isAvailable(context: Context): Boolean {
        return delegate?.isAvailable(context) ?: false
    }

    override fun handleResult(params: Bundle?): Int {
        // Registers with ToidPlugin only once. A null delegate throws NullPointerException on the
        // next line.
        registerCallback()
        return delegate!!.handleResult(params)
    }

    override fun startLogin(activity: Activity, params: Bundle?): Int {
        registerCallback()
        return delegate!!.startLogin(activity, params)
    }

    override fun onSuccess(param: T) {
        if (param == null) {
            notifyError(-1, "toid: missing auth params")
            return
        }
        // If login throws for a bad result, authParams is cleared and an error is reported.
        authParams = param
        try {
            ToidPlugin.login(param)
        } catch (e: Exception) {
            authParams = null
            notifyError(-1, "toid: invalid auth params")
        }
    }

    override fun onError(code: Int, detail: String) {
        notifyError(code, detail)
    }

    override fun onProgress(current: Int, total: Int) {
        // no need to interpreter ...
    }

    override fun onCancelled() {
        notifyCancelled()
    }

    override fun onExpired() {
        notifyExpired()
    }

    companion object
}
