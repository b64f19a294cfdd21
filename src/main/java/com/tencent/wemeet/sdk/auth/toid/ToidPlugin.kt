/*
 * Process-wide bridge to native auth: it checks that an AuthResult is an AuthCodeEvent with a
 * non-empty code before passing the code to a native call. It also keeps copy-on-write lists of
 * auth callbacks and state listeners, which can be added to from any thread and accept duplicates.
 */
package com.tencent.wemeet.sdk.auth.toid

import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.auth.param.AuthResult
import java.util.concurrent.CopyOnWriteArrayList

object ToidPlugin {
    private val callbacks: CopyOnWriteArrayList<ToidAuthListener> =
        CopyOnWriteArrayList<ToidAuthListener>()
    private val listeners: CopyOnWriteArrayList<ToidStateListener> =
        CopyOnWriteArrayList<ToidStateListener>()

    fun autoAuth() {
        nativeAutoAuth()
    }

    fun login(param: AuthResult) {
        // Any other result type throws; ToidAuthAdapter.onSuccess catches this and reports an
        // error.
        if (param !is AuthCodeEvent) {
            throw UnsupportedOperationException("unsupported login method: " + param.getMethod())
        }

        if (param.authCode.isEmpty()) {
            throw IllegalArgumentException("invalid authCode = " + param.authCode)
        }
        nativeAuth(param.authCode)
    }

    fun addCallback(callback: ToidAuthListener) {
        callbacks.add(callback)
    }

    fun addListener(callback: ToidStateListener) {
        listeners.add(callback)
    }

    /**
     * Implemented in native code, so its library must be loaded before these methods are called.
     */
    private external fun nativeAuth(authCode: String)

    private external fun nativeAutoAuth()

    private external fun nativeLogout()
}
