/*
 * Runs a third-party login through a LoginProcessor chosen by login method ("WX", "WW" or "SSO")
 * and turns its outcomes into toasts on the hosting activity and optional callbacks. Assigning
 * loginMethod goes through LoginMethodObserver, which moves this controller's callback
 * registration from the old processor to the one the registry returns for the new method. The
 * activity is held weakly, so most callbacks and both login entry points quietly return once it is
 * gone. Success, cancel, error and progress callbacks each unregister the controller, so each
 * login attempt ends its own registration.
 */
package com.tencent.wemeet.sdk.login

import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.auth.AuthCallback
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.impl.ContactPickCallback
import com.tencent.wemeet.sdk.auth.impl.WeWorkLoginProcessor
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.base.BaseActivity
import java.lang.ref.WeakReference
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@WemeetModule(name = "app")
class AuthController(
  private val activityWeakReference: WeakReference<BaseActivity>,
  private val successCallback: ((AuthResult) -> Unit)?
) : AuthCallback<AuthResult> {
  companion object {
    private val className = AuthController::class.java.simpleName
  }

  private var cancelCallback: (() -> Unit)? = null
  private var statusCallback: ((Int) -> Unit)? = null
  private val cancelMessageResId = R.string.login_cancel
  private var showCancelToast = true

  /**
   * Property initializers run in order, so this processor exists before init registers the
   * callback on it.
   */
  private var loginProcessor: LoginProcessor<AuthResult> = LoginProcessorRegistry.getProcessor("WX")

  private var loginMethod : String by LoginMethodObserver("WX", "WX", this)

  // Swaps the login processor whenever the login method changes
  private class LoginMethodObserver(
    private val key: String,
    initialValue: String,
    private val controller: AuthController
  ) : ObservableProperty<String>(initialValue) {

    // Kotlin calls this after every assignment, even when the value is the same. Assigning "WX"
    // again therefore fetches the processor again and re-adds the callback that a finished attempt
    // removed. Removing first keeps the old processor from calling back.
    override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
      controller.loginProcessor.removeCallback(controller)
      controller.loginProcessor = LoginProcessorRegistry.getProcessor(newValue)
      controller.loginProcessor.addCallback(controller)
    }
  }

  init {
    loginProcessor.addCallback(this)
  }

  fun setCancelCallback(callback: (() -> Unit)?) {
    cancelCallback = callback
  }

  fun setStatusCallback(callback: ((Int) -> Unit)?) {
    statusCallback = callback
  }

  fun loginWithWeChat() {
    loginMethod = "WX"
    startLogin("")
  }

  fun loginWithWeWork() {
    loginMethod = "WW"
    startLogin("")
  }

  fun loginWithSso(authCode: String?) {
    loginMethod = "SSO"
    startLogin(authCode)
  }

  /**
   * The reset here means only completeWeWorkLogin's later assignment can hide the cancel toast.
   */
  private fun startLogin(authCode: String?) {
    showCancelToast = true
    val activity = activityWeakReference.get() ?: return
    // The message lookup maps only "WX" and "WW", so a missing app here throws for any other
    // method.
    if (!loginProcessor.isAppInstalled()) {
      activity.showToast(activity.getString(getLoginErrorMessageRes()))
      statusCallback?.invoke(3)
      return
    }
    if (!loginProcessor.isAvailable(activity.applicationContext)) {
      activity.showToast(activity.getString(getVersionCheckMessageRes()))
      return
    }
    val bundle = Bundle()
    // SSO passes only the auth code, which may be null. The other methods pass a logo and title
    // for the processor's screen.
    when (loginMethod) {
      "SSO" -> {
        bundle.putString("sso_auth_code", authCode)
      }
      else -> {
        bundle.putInt("LOGIN_ARGUMENT_LOGO", R.mipmap.ic_logo)
        bundle.putString(
          "LOGIN_ARGUMENT_TITLE",
          activity.getString(R.string.app_name)
        )
      }
    }
    loginProcessor.startLogin(activity, bundle)
  }

  fun completeWeWorkLogin(
    sessionKey: String,
    openUserId: String,
    callback: ContactPickCallback
  ) {
    val activity = activityWeakReference.get() ?: return
    loginMethod = "WW"
    // This works only if the registry returns a WeWorkLoginProcessor for "WW". Otherwise the cast
    // throws ClassCastException.
    val processor = loginProcessor as WeWorkLoginProcessor
    if (!processor.isAppInstalled()) {
      activity.showToast(activity.getString(R.string.wework_not_installed))
      statusCallback?.invoke(3)
      return
    }

    processor.pickContact(sessionKey, openUserId, callback)
    // Suppresses the cancel toast in onCancelled. The next startLogin sets it back to true.
    showCancelToast = false
  }

  /**
   * Maps the current method to its "not installed" string. Any method other than "WX" or "WW"
   * throws.
   */
  private fun getLoginErrorMessageRes(): Int {
    return when (loginMethod) {
      "WX" -> R.string.wechat_not_installed
      "WW" -> R.string.wework_not_installed
      else -> throw IllegalArgumentException("unknown login method type")
    }
  }

  /**
   * Only "WW" has a version message. A version check failing for any other method throws.
   */
  private fun getVersionCheckMessageRes(): Int {
    return when (loginMethod) {
      "WW" -> R.string.login_wework_version_low
      else -> throw IllegalArgumentException("unknown login method type")
    }
  }

  override fun onSuccess(result: AuthResult) {
    val activity = activityWeakReference.get() ?: return
    WeMeetLog.i("Log", "onAuthSuccess")
    super.onSuccess(result)
    activity.dismissLoading()
    successCallback?.invoke(result)
    // Unregistering ends this attempt. The next loginWith call re-registers through the delegate.
    loginProcessor.removeCallback(this)
  }

  /**
   * Only logs. The callback stays registered and no status is reported.
   */
  override fun onExpired() {
    WeMeetLog.i("Log", "onAuthExpired")
  }

  override fun onCancelled() {
    val activity = activityWeakReference.get() ?: return
    WeMeetLog.i("Log", "onAuthCancel")
    activity.dismissLoading()
    if (showCancelToast) {
      activity.showToast(cancelMessageResId)
    }
    cancelCallback?.invoke()
    loginProcessor.removeCallback(this)
  }

  override fun onError(code: Int, detail: String) {
    val activity = activityWeakReference.get() ?: return
    WeMeetLog.e("Log", "onAuthError , code $code , detail $detail")
    // For example, code 5 only dismisses the loading and reports 5, while code 2 also shows the
    // denied toast.
    if (code != 5 && code != 6) {
      activity.showToast(R.string.auth_denied_by_user)
    }
    activity.dismissLoading()
    statusCallback?.invoke(code)
    loginProcessor.removeCallback(this)
  }

  /**
   * Handled as a final outcome. The error code fills the format argument of messageResId and is
   * passed to statusCallback.
   */
  override fun onProgress(errorCode: Int, messageResId: Int) {
    val activity = activityWeakReference.get() ?: return
    activity.showToast(activity.getString(messageResId, errorCode))
    activity.dismissLoading()
    statusCallback?.invoke(errorCode)
    loginProcessor.removeCallback(this)
  }

  /**
   * Only detaches this controller, so later processor results are ignored. Nothing here tells the
   * processor to stop.
   */
  fun cancelLogin() {
    loginProcessor.removeCallback(this)
  }

  /**
   * successCallback is fixed by the constructor and is kept. Only the setter-provided callbacks
   * are cleared.
   */
  fun reset() {
    cancelLogin()
    cancelCallback = null
    statusCallback = null
  }

}
