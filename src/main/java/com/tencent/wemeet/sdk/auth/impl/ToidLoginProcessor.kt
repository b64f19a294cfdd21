/*
 * Login processor that starts ToidPlugin automatic authentication; it reports itself as always
 * available and installed, and ignores progress reports.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.auth.toid.ToidAuthAdapter
import com.tencent.wemeet.sdk.auth.toid.ToidPlugin

class ToidLoginProcessor : ToidAuthAdapter<AuthResult>(null) {
  companion object {}
  override fun isAvailable(context: Context): Boolean = true
  override fun isAppInstalled(): Boolean {
    return true
  }

  override fun startLogin(activity: Activity, bundle: Bundle?): Int {
    return handleResult(bundle)
  }

  /**
   * Ignores the bundle; each call registers the callback again before starting auto authentication
   * and returns 0 without waiting for the outcome.
   */
  override fun handleResult(bundle: Bundle?): Int {
    registerCallback()
    ToidPlugin.autoAuth()
    return 0
  }

  override fun onProgress(current: Int, total: Int) {
    //ignore
  }
}
