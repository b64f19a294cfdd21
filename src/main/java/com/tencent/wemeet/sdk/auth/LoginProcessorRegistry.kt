/*
 * Maps login method names to processor instances created once, when the companion is first used.
 * The keys are TOID_AUTO, SSO, WX and WW; getProcessor hands out the shared instance, so callbacks
 * added to it remain for later callers, and any other name throws IllegalArgumentException.
 */
package com.tencent.wemeet.sdk.auth

import android.content.Context
import com.tencent.wemeet.sdk.auth.impl.SsoLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.ToidLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.WeWorkLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.util.AppContextProvider

class LoginProcessorRegistry {
  companion object LoginProcessorFactory {
    /**
     * Fetched during companion initialization and passed to the WW processor.
     */
    private val appContext: Context = AppContextProvider.getApplicationContext()

    private val processors: HashMap<String, LoginProcessor<out AuthResult>> =
      HashMap<String, LoginProcessor<out AuthResult>>(
        mapOf(
          "TOID_AUTO" to ToidLoginProcessor(),
          "SSO" to SsoLoginProcessor(),
          "WX" to WXLoginProcessor(),
          "WW" to WeWorkLoginProcessor(appContext)
        )
      )

    @Suppress("UNCHECKED_CAST")
    fun getProcessor(method: String): LoginProcessor<AuthResult> {
      return if (processors.containsKey(method)) processors[method] as LoginProcessor<AuthResult>
      else throw IllegalArgumentException("unknown login method $method")
    }
  }
}
