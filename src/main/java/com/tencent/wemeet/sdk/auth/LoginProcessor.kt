/*
 * Base class for one login method: subclasses start a login, optionally process a returned result,
 * and report outcomes through the protected notify methods, which fan out to every registered
 * AuthCallback. Callbacks live in a CopyOnWriteArraySet, so adding or removing one while a
 * notification runs is allowed, a duplicate is stored once, and each notification iterates a
 * snapshot of the set.
 */
package com.tencent.wemeet.sdk.auth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.param.AuthResult
import java.util.concurrent.CopyOnWriteArraySet

abstract class LoginProcessor<AuthParamsType : AuthResult> {
  companion object {}

  protected fun notifyCancelled() {
    callbacks.forEach(AuthCallback<AuthParamsType>::onCancelled)
  }

  protected fun notifySuccess(authParams: AuthParamsType) {
    callbacks.forEach { listener -> listener.onSuccess(authParams) }
  }

  protected fun notifyExpired() {
    callbacks.forEach(AuthCallback<AuthParamsType>::onExpired)
  }

  protected fun notifyError(code: Int, msg: String) {
    callbacks.forEach { listener -> listener.onError(code, msg) }
  }

  protected fun notifyProgress(current: Int, total: Int) {
    callbacks.forEach { listener -> listener.onProgress(current, total) }
  }

  abstract fun startLogin(activity: Activity, bundle: Bundle?): Int
  /**
   * The default throws UnsupportedOperationException; only processors that accept a returned
   * result override it.
   */
  open fun handleResult(bundle: Bundle?): Int {
    throw UnsupportedOperationException()
  }

  fun addCallback(callback: AuthCallback<AuthParamsType>) {
    callbacks.add(callback)
  }

  /**
   * Returns false when the callback was not registered.
   */
  fun removeCallback(callback: AuthCallback<AuthParamsType>): Boolean {
    return callbacks.remove(callback)
  }

  private val callbacks = CopyOnWriteArraySet<AuthCallback<AuthParamsType>>()

  abstract fun isAvailable(context: Context): Boolean

  abstract fun isAppInstalled(): Boolean
}
