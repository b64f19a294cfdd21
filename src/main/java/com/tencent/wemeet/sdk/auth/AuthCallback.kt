/*
 * Listener through which login processors report outcomes; onSuccess alone has an empty default
 * body, so implementers must define the other four.
 */
package com.tencent.wemeet.sdk.auth

import com.tencent.wemeet.sdk.auth.param.AuthResult

/**
 * 鉴权过程的回调。
 */
interface AuthCallback<AuthParamsType : AuthResult> {
  fun onExpired()

  fun onCancelled()

  /**
   * 登录成功。
   */
  fun onSuccess(authParams: AuthParamsType) {}

  fun onProgress(current: Int, total: Int)

  /**
   * 鉴权过程中发生错误。
   */
  fun onError(code: Int, msg: String)
}
