/*
 * Checks that, once the application is registered, WeChatApi, WeComApiManager and
 * TencentHolder.tencent each report their app as not installed when none is present.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.app.AppLifecycleManager
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThirdPartyBridgesTest {
    @Test
    fun withoutTheOtherAppsEveryBridgeReportsNotInstalled() {
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        assertFalse(WeChatApi.isWXAppInstalled)
        assertFalse(WeComApiManager.isWeComInstalled)
        assertFalse(TencentHolder.tencent.isQQInstalled(RuntimeEnvironment.getApplication()))
    }
}
