/*
 * For both WXEntryActivity classes, checks that the manifest exports the activity. It then checks
 * that, once the activity is set up, a SendAuth.Resp given to WeChatApi.onResp makes it finish.
 * AppLifecycleManager is registered with the application once, before either screen is built.
 */
package com.tencent.wemeet.app.wxapi

import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.base.WeChatApi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun weChatsCallbackScreensHandItsAnswerOnAndClose() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppLifecycleManager.registerApplication(context)
        listOf(WXEntryActivity::class.java, com.tencent.voov.wxapi.WXEntryActivity::class.java).forEach { screen ->
            val info = context.packageManager.getActivityInfo(ComponentName(context, screen), 0)
            assertTrue(info.exported)
            val controller = Robolectric.buildActivity(screen).setup()
            WeChatApi.onResp(SendAuth.Resp())
            assertTrue(controller.get().isFinishing)
            // Each controller is torn down before the next class is built, so only one of the two
            // screens exists whenever onResp is called.
            controller.pause().stop().destroy()
        }
    }
}
