/*
 * Base for every login result; getMethod names the login method that produced it.
 */
package com.tencent.wemeet.sdk.auth.param

abstract class AuthResult {
  abstract fun getMethod(): String
}
