/*
 * Checks LoginProcessorRegistry and the login plugins. Each method string maps to its processor
 * class, and an unknown one throws IllegalArgumentException. TOID_AUTO yields a ToidLoginProcessor
 * whose startLogin returns 0. ToidPlugin.login rejects an empty SSO code and an auth result of an
 * unsupported method. The WeChat test registers a callback on the WX processor, feeds two
 * responses through WeChatApi.onResp, and expects only the first to be answered.
 */
package com.tencent.wemeet.sdk.auth

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.auth.binder.LoginResultCallback
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginStub
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.auth.impl.SsoLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.ToidLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.WeWorkLoginProcessor
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.auth.param.SsoAuthResult
import com.tencent.wemeet.sdk.auth.toid.ToidPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginProcessorRegistryTest {
    @Before
    fun app() = AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())

    @Test
    fun eachMethodHasItsProcessorAndAnUnknownOneIsRefused() {
        assertEquals(WXLoginProcessor::class.java, LoginProcessorRegistry.getProcessor("WX").javaClass)
        assertEquals(WeWorkLoginProcessor::class.java, LoginProcessorRegistry.getProcessor("WW").javaClass)
        assertEquals(SsoLoginProcessor::class.java, LoginProcessorRegistry.getProcessor("SSO").javaClass)
        assertThrows<IllegalArgumentException> { LoginProcessorRegistry.getProcessor("QQ") }
    }

    @Test
    fun thirdPartyAuthStartsTheAutoAuthAndTakesOnlyANonEmptyCode() {
        val toid = LoginProcessorRegistry.getProcessor("TOID_AUTO")
        assertEquals(ToidLoginProcessor::class.java, toid.javaClass)
        // startLogin gets an activity that was built but never created, plus a null second
        // argument, and still returns 0.
        assertEquals(0, toid.startLogin(Robolectric.buildActivity(Activity::class.java).get(), null))
        assertThrows<IllegalArgumentException> { ToidPlugin.login(SsoAuthResult("")) }
        assertThrows<UnsupportedOperationException> {
            ToidPlugin.login(object : com.tencent.wemeet.sdk.auth.param.AuthResult() {
                override fun getMethod() = "QQ"
            })
        }
    }

    @Test
    fun aWeChatLoginRunForAnotherPageIsAnsweredOnce() {
        val answers = ArrayList<String>()
        // As WxLoginStub.login registers it; the request itself can't reach WeChat here.
        LoginProcessorRegistry.getProcessor("WX").addCallback(WxLoginStub.WxLoginCallback(object : LoginResultCallback {
            override fun onCancelled() { answers += "cancelled" }
            override fun onExpired() { answers += "expired" }
            override fun onError(code: Int, msg: String) { answers += "error $code" }
            override fun onSuccess(code: String) { answers += "code $code" }
        }))
        // The user-cancel response arrives as onCancelled; the auth-denied response after it adds
        // nothing, so the callback answers a single response.
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals(listOf("cancelled"), answers)
    }

    /**
     * Passes only when block throws a Throwable of type E; reified lets the is check use the real
     * type at runtime. Any other throw fails with its toString as the message. The AssertionError
     * sits after the try, so the catch above never swallows it when nothing was thrown.
     */
    private inline fun <reified E : Throwable> assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            assertTrue("$e", e is E)
            return
        }
        throw AssertionError("nothing thrown")
    }
}
