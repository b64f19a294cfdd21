/*
 * SSO result whose getMethod always returns SSO.
 */
package com.tencent.wemeet.sdk.auth.param

class SsoAuthResult(private val ssoAuthCode: String) : AuthCodeEvent(ssoAuthCode, "SSO")
