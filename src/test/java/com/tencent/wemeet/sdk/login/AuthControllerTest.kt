/*
 * Builds an AuthController on a VerCodeCheckingActivity and records what it reports through its
 * result, status and cancel callbacks during WeChat and SSO logins. WeChat replies arrive through
 * WeChatApi.onResp, and toasts are read from the tvContent of the latest dialog. reset() runs
 * after each test.
 */
package com.tencent.wemeet.sdk.login

import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.account.VerCodeCheckingActivity
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.auth.param.SsoAuthResult
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class AuthControllerTest {
    private lateinit var activity: BaseActivity
    private val results = ArrayList<AuthResult>()
    private val statuses = ArrayList<Int>()
    private var cancels = 0
    private lateinit var controller: AuthController

    @Before
    fun host() {
        TestModules.loaded()
        activity = Robolectric.buildActivity(VerCodeCheckingActivity::class.java).setup().get()
        // The host activity is held through a WeakReference; each AuthResult is added to results.
        controller = AuthController(WeakReference(activity)) { results += it }
        controller.setStatusCallback { statuses += it }
        controller.setCancelCallback { cancels++ }
    }

    @After
    fun release() = controller.reset()

    /**
     * Reads the text of the newest dialog; this fails if no dialog was shown.
     */
    private fun toast() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString()

    @Test
    fun weChatNotInstalledIsToldAndReportedAsStatus3() {
        // With no WeChat app present, the controller shows the not-installed toast and reports
        // status 3 only.
        controller.loginWithWeChat()
        assertEquals(activity.getString(R.string.wechat_not_installed), toast())
        assertEquals(listOf(3), statuses)
    }

    @Test
    fun weChatAnswersCancelAsACancelAndDropsAStaleSuccess() {
        // A successful SendAuth reply with state old yields no result; no WeChat login was started
        // in this test.
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "c"; state = "old" })
        assertEquals(listOf<AuthResult>(), results)
        // A cancel reply counts one cancel and shows the login_cancel toast.
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals(1, cancels)
        assertEquals(activity.getString(R.string.login_cancel), toast())
    }

    @Test
    fun ssoHandsTheCodeOnWithoutACancelAndAnEmptyCodeIsAnError() {
        // A non-empty code comes back as a single SsoAuthResult, with no cancel.
        controller.loginWithSso("sso-code")
        assertEquals("sso-code", (results.single() as SsoAuthResult).authCode)
        assertEquals(0, cancels)

        // An empty code shows the auth_denied_by_user toast and reports status -1, the only status
        // in this test.
        controller.loginWithSso("")
        assertEquals(activity.getString(R.string.auth_denied_by_user), toast())
        assertEquals(listOf(-1), statuses)
    }
}
