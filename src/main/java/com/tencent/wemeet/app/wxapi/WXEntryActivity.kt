/*
 * An activity that hands WeChat callback handling to a WxActivityHelper built around itself,
 * forwarding each lifecycle callback it overrides and any new intent. The helper is created only
 * in onCreate, so every other forwarding method relies on onCreate having run first. Otherwise the
 * lateinit field is unset and access throws.
 */
package com.tencent.wemeet.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.wemeet.sdk.auth.impl.wechat.WxActivityHelper
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

class WXEntryActivity : Activity() {
    /**
     * 微信回调处理代理
     */
    private lateinit var mWXEntryActivityProxy: WxActivityHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWXEntryActivityProxy = WxActivityHelper(this)
        mWXEntryActivityProxy.onCreate(savedInstanceState)
        WeMeetLog.i("Log", "onCreate")
    }

    override fun onStart() {
        super.onStart()
        mWXEntryActivityProxy.onStart()
    }

    override fun onResume() {
        super.onResume()
        mWXEntryActivityProxy.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWXEntryActivityProxy.onPause()
        WeMeetLog.i("Log", "onPause")
    }

    /**
     * Forwarding here lets an intent delivered to an already running instance reach the helper
     * too.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mWXEntryActivityProxy.onNewIntent(intent)
    }

    override fun onDestroy() {
        WeMeetLog.i("Log", "onDestroy")
        super.onDestroy()
        mWXEntryActivityProxy.onDestroy()
    }
}
