/*
 * Feeds two verify results to a CaptchaResultCallback. Ret 0 passes ticket, appid and randstr to
 * the first lambda, and any other ret passes the code and the whole JSON text to the second.
 */
package com.tencent.wemeet.sdk.util

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptchaResultCallbackTest {
    @Test
    fun retZeroPassesTheTicketOnAndAnyOtherRetIsAnError() {
        val results = ArrayList<String>()
        val callback = CaptchaResultCallback({ ticket, appId, randStr -> results += "$ticket $appId $randStr" },
            { ret, msg -> results += "$ret $msg" })

        callback.onVerifyCallback(JSONObject("""{"ret":0,"ticket":"t","appid":"a","randstr":"r"}"""))
        callback.onVerifyCallback(JSONObject("""{"ret":2001}"""))

        // The error entry holds the JSONObject's own string form, so it must match its compact
        // text exactly.
        assertEquals(listOf("t a r", """2001 {"ret":2001}"""), results)
    }
}
