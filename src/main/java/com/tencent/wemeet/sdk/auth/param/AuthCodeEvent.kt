/*
 * OAuth2 result holding an auth code and a method name; toString prints only the code, so
 * AuthCodeEvent("abc", "WW") gives OAuth2Param(authCode='abc').
 */
package com.tencent.wemeet.sdk.auth.param

/**
 * OAuth 2 鉴权所需的数据结构。
 */
open class AuthCodeEvent(authCode: String, method: String, state: String = "") : AuthResult() {
  val authCode = authCode
  private val method = method
  private val state = state
  override fun getMethod() = method

  override fun toString() = "OAuth2Param(authCode='$authCode')"
}
