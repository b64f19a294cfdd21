/*
 * Holds one shared Tencent SDK client, created on first companion access with the application
 * context from AppContextProvider.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.tauth.Tencent
import com.tencent.wemeet.sdk.util.AppContextProvider

class TencentHolder {
    companion object {
        val tencent: Tencent = Tencent.createInstance(
            "YOUR_QQ_APP_ID", AppContextProvider.getApplicationContext(),
            "com.example.videomeeting.fileprovider"
        )
    }
}
