package com.tencent.wemeet.sdk.auth.impl.wechat

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** Runs WeChat logins for the pages that bind it (WxLoginStub). */
@WemeetModule(name = "app")
class WxLoginService : Service() {
    private val stub = WxLoginStub()

    override fun onBind(intent: Intent): IBinder = stub
}
