/*
 * Forwards each of the activity's lifecycle callbacks to a WxActivityHelper created in onCreate,
 * calling the helper after the matching super call. The helper is lateinit and only assigned in
 * onCreate, so every other callback relies on onCreate having run first.
 */
package com.tencent.voov.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.impl.wechat.WxActivityHelper

open class WXEntryActivity : Activity() {
    private lateinit var mWXEntryActivityProxy: WxActivityHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper is built with this activity as its argument.
        mWXEntryActivityProxy = WxActivityHelper(this)
        mWXEntryActivityProxy.onCreate(savedInstanceState)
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
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mWXEntryActivityProxy.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXEntryActivityProxy.onDestroy()
    }
}
