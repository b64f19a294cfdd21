/*
 * Splits the captcha verify JSON on its ret field. With ret 0, ticket, appid and randstr go to
 * onSuccess; any other value passes ret and the full JSON text to onError. A missing ret reads as
 * 0 through optInt, and missing strings read as empty.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.captchasdk.TCaptchaVerifyListener
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import org.json.JSONObject

@WemeetModule(name = "app")
internal class CaptchaResultCallback(
    private val onSuccess: (ticket: String, appId: String, randStr: String) -> Unit,
    private val onError: (ret: Int, errmsg: String) -> Unit
) : TCaptchaVerifyListener {
    override fun onVerifyCallback(json: JSONObject) {
        val ret = json.optInt("ret")
        if(ret == 0) {
            val ticket = json.optString("ticket")
            val appId = json.optString("appid")
            val randStr = json.optString("randstr")
            onSuccess(ticket, appId, randStr)
        } else {
            onError(ret, json.toString())
        }
    }
}
