/*
 * Completes SSO login synchronously from an auth code passed in the bundle, and reports itself as
 * always installed and available.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.param.SsoAuthResult

class SsoLoginProcessor : LoginProcessor<SsoAuthResult>() {
  companion object {}
  override fun isAppInstalled(): Boolean {
    return true
  }

  override fun isAvailable(context: Context): Boolean {
    return true
  }

  override fun startLogin(activity: Activity, bundle: Bundle?): Int {
    // A null bundle reports nothing and still returns 0.
    if (bundle != null) {
      val ssoAuthCode = bundle.getString("sso_auth_code")
      // A null or empty sso_auth_code reports error -1 and returns -1; otherwise success is
      // notified before 0 is returned.
      if (ssoAuthCode.isNullOrEmpty()) {
        notifyError(-1, "no sso_auth_code")
        return -1
      } else {
        notifySuccess(SsoAuthResult(ssoAuthCode))
      }
    }
    return 0
  }
}
