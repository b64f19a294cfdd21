/*
 * Builds javascript: URL strings for a web view: a bare wrapper, a callback invocation carrying a
 * JSON result object, and a generic function call whose arguments are rendered as JavaScript
 * literals.
 */
package com.tencent.wemeet.sdk.webview

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import org.json.JSONObject

@WemeetModule(name = "app")
object JsScriptBuilder {

    fun wrapJavascript(jsMethod: String): String {
        return "javascript:$jsMethod"
    }

    fun buildCallbackScript(callBackId: String, callback: String, success: Boolean): String {
        val errorCode: Int
        val message: String
        if (success) {
            errorCode = 1
            message = "SUCCESS!"
        } else {
            errorCode = 0
            message = "FAIL!"
        }
        val jsonObj = JSONObject()
        jsonObj.put("code", errorCode)
        jsonObj.put("message", message)
        jsonObj.put("callId", callBackId)
        // The JSON text goes inside single quotes, so the callback receives it as one string
        // argument, with code 1 on success and 0 on failure.
        return wrapJavascript(callback + "('" + jsonObj + "')")
    }

    fun buildJsCall(jsMethod: String, vararg params: Any?): String {
        val paramStringBuilder = StringBuilder()
        for (param in params) {
            // Strings are single-quoted, null becomes null and other values use toString, so
            // buildJsCall("f", "a", 2, null) gives javascript:f('a',2,null).
            val paramStr: Any = if (param is String) {
                "'$param'"
            } else {
                param ?: "null"
            }
            paramStringBuilder.append(paramStr)
            paramStringBuilder.append(",")
        }
        // Drops the trailing comma; with no params the script is javascript:f().
        if (paramStringBuilder.isNotEmpty()) {
            paramStringBuilder.deleteCharAt(paramStringBuilder.length - 1)
        }
        val script = "javascript:$jsMethod($paramStringBuilder)"
        paramStringBuilder.setLength(0)
        return script
    }
}
