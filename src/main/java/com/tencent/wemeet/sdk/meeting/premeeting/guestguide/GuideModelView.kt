/*
 * Drives the guest guide screen as a ConstraintLayout bound to view model type 27. Clicks become
 * numbered viewModel.handle actions, and the @VMProperty setters push texts, visibility flags and
 * the Google login URL back into the views. Logins run through an AuthController whose results
 * arrive in authResultHandler or ssoCodeHandler. The live controller sits in authFlow, is cleared
 * when a callback fires and is reset on detach. An AuthCodeEvent is parked in pendingAuthResult
 * and forwarded only while loginPending is true, either at once or when beginSsoLogin(null) runs.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.guestguide

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.auth.param.AuthResult
import com.tencent.wemeet.sdk.auth.param.SsoAuthResult
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import java.lang.ref.WeakReference

/**
 * The class is its own View.OnClickListener, so one onClick dispatches every registered button by
 * id.
 */
@WemeetModule(name = "app")
class GuideModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Gate for handlePendingAuthResult. It is true from beginSsoLogin until clearLoginPending, and
     * auth code events reach the view model only in that window.
     */
    private var loginPending = false

    /**
     * Sends the parked event once, chosen by its method string: "WX" goes to action 3 under key
     * "code", and "WW" goes to action 5 under "auth_code". The field is cleared before dispatch,
     * so an event with any other method is consumed without effect.
     */
    private fun handlePendingAuthResult() {
        if (!loginPending) {
            return
        }

        val h = pendingAuthResult
        if (h != null) {
            pendingAuthResult = null
            when (h.getMethod()) {
                "WX" -> {
                    viewModel.handle(
                        3,
                        Variant.ofMap("code" to h.authCode)
                    )
                }

                "WW" -> {
                    viewModel.handle(
                        5,
                        Variant.ofMap("auth_code" to h.authCode)
                    )
                }
            }
        }
    }

    /**
     * Holds the latest AuthCodeEvent; a newer event overwrites an older one that was never
     * delivered.
     */
    private var pendingAuthResult: AuthCodeEvent? = null

    /**
     * Lets the host inject an AuthCodeEvent, which then takes the same path as results from a
     * controller.
     */
    fun onAuthResult(result: AuthCodeEvent) {
        authResultHandler(result)
    }

    /**
     * Result callback shared by the btnWeChatLogin and btnWeWorkLogin flows. Only an AuthCodeEvent
     * is acted on, and authFlow is cleared for every result type.
     */
    private val authResultHandler: (AuthResult) -> Unit = { result ->
        when (result) {
            is AuthCodeEvent -> {
                pendingAuthResult = result
                handlePendingAuthResult()
                // Logs only outside the publish_release build.
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "param = $result")
                }
            }
        }

        authFlow = null
    }

    /**
     * Controller of the login in progress. It is assigned after each login starts, nulled by its
     * callbacks and reset in onViewModelDetached.
     */
    private var authFlow: AuthController? = null

    override fun getViewModelType(): Int = 27

    /**
     * The seven ids here must exist in the inflated layout; a missing one makes findViewById
     * return null and the call throw.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<Button>(R.id.btnJoinMeeting).setOnClickListener(this)
        findViewById<Button>(R.id.btnRegisterOrLogin).setOnClickListener(this)

        findViewById<ImageView>(R.id.btnWeChatLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnWeWorkLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnSetting).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnSSOLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnGoogleLogin).setOnClickListener(this)
    }

    /**
     * Sets Group membership in code, then the start state: guide shown, private and gov groups
     * gone, and the SSO-login group invisible, which hides it but keeps its space. The references
     * come first because a Group applies its visibility to the ids it lists. btnGoogleLogin and
     * tvGoogleLogin are in no group, so only handleGoogleButtonVisible controls them.
     */
    fun bindGroupReferences() {
        findViewById<Group>(R.id.groupPrivateView).referencedIds = intArrayOf(
            R.id.etEnterpriseDomain,
            R.id.tvEnterpriseDomain,
            R.id.tvDescription,
            R.id.btnDone
        )

        findViewById<Group>(R.id.groupPrivateGovWeWorkView).referencedIds = intArrayOf(
            R.id.tvSeparatorTips, R.id.view1, R.id.view2,
            R.id.btnGovWeWorkLogin, R.id.tvGovWeWorkLogin
        )

        findViewById<Group>(R.id.groupGuideView).referencedIds = intArrayOf(
            R.id.btnSetting, R.id.btnJoinMeeting,
            R.id.btnRegisterOrLogin, R.id.btnWeChatLogin,
            R.id.btnSSOLogin, R.id.tvSSOLogin, R.id.tvWeChatLogin,
            R.id.tvWeWorkLogin, R.id.btnWeWorkLogin
        )

        findViewById<Group>(R.id.groupPrivateSSOLoginView).referencedIds = intArrayOf(
            R.id.etEnterpriseDomain,
            R.id.tvEnterpriseDomain,
            R.id.tvDescription
        )

        findViewById<Group>(R.id.groupGuideView).visibility = View.VISIBLE
        findViewById<Group>(R.id.groupPrivateView).visibility = View.GONE
        findViewById<Group>(R.id.groupPrivateGovWeWorkView).visibility = View.GONE

        findViewById<Group>(R.id.groupPrivateSSOLoginView).visibility = View.INVISIBLE
    }

    override fun onClick(v: View) {
        // This cast runs on every click and throws if the host is not a GuestGuideActivity, even
        // for branches that never use it.
        val guideActivity = activity as GuestGuideActivity
        when (v.id) {
            R.id.btnJoinMeeting -> {
                viewModel.handle(1)
            }

            R.id.btnWeChatLogin -> {
                val auth = AuthController(WeakReference(guideActivity), authResultHandler)
                // Cancel reports 2 to action 4, and any status reports 1 whatever its value; both
                // end the flow.
                auth.setCancelCallback {
                    viewModel.handle(4, Variant.ofInt(2))
                    authFlow = null
                }
                auth.setStatusCallback { _ ->
                    viewModel.handle(4, Variant.ofInt(1))
                    authFlow = null
                }
                auth.loginWithWeChat()
                authFlow = auth
            }

            R.id.btnWeWorkLogin -> {
                val auth = AuthController(WeakReference(guideActivity), authResultHandler)
                auth.setCancelCallback {
                    viewModel.handle(6, Variant.ofInt(2))
                    authFlow = null
                }

                // Unlike the btnWeChatLogin branch, the status is forwarded unchanged to action 6,
                // while cancel sends 2.
                auth.setStatusCallback { status ->
                    viewModel.handle(6, Variant.ofInt(status))
                    authFlow = null
                }

                auth.loginWithWeWork()
                authFlow = auth
            }

            R.id.btnRegisterOrLogin -> {
                viewModel.handle(2)
            }

            R.id.btnSetting -> {
                viewModel.handle(15)
            }

            R.id.btnSSOLogin -> {
                viewModel.handle(11)
            }

            R.id.btnGoogleLogin -> {
                val loginUrl = googleLoginUrl
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "will goto CustomTabsIntent $loginUrl")
                }
                // Opens whichever URL handleGoogleLoginUrl stored last.
                GestureUIWebViewActivity.startWebView(activity, loginUrl, false)
            }
        }
    }

    /**
     * With a code, it stores the code in ssoAuthCode and starts loginWithSso with ssoCodeHandler
     * as the receiver. With null, no controller is made; instead any parked AuthCodeEvent, now let
     * through by loginPending, is flushed.
     */
    fun beginSsoLogin(authCode: String?) {
        loginPending = true
        val guideActivity = activity as GuestGuideActivity
        ssoAuthCode = authCode
        if (ssoAuthCode == null) {
            handlePendingAuthResult()
            return
        }

        val auth =
            AuthController(WeakReference(guideActivity), ssoCodeHandler)
        // ssoAuthCode was checked non-null just above and is not changed in between.
        auth.loginWithSso(ssoAuthCode!!)
        authFlow = auth
    }

    fun clearLoginPending() {
        loginPending = false
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "removeAllCallBack")
        }
        // authFlow itself is not nulled here; a later callback clears it.
        authFlow?.reset()
    }

    private var ssoAuthCode: String? = null
    /**
     * The result's content is ignored. On an SsoAuthResult it sends the stored ssoAuthCode to
     * action 10, then clears it here and in the host activity so the same code is not sent twice.
     * Any other result only ends the flow.
     */
    private val ssoCodeHandler: (AuthResult) -> Unit = { result ->
        when (result) {
            is SsoAuthResult -> {
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "mSsoAuthCode = $ssoAuthCode")
                }
                ssoAuthCode?.let {
                    viewModel.handle(10, Variant.ofMap("auth_code" to ssoAuthCode))
                    ssoAuthCode = null
                    (activity as? GuestGuideActivity)?.clearSsoAuthCode()
                }
            }
        }
        authFlow = null
    }

    @VMProperty(name = 320050)
    fun handleBtnJoin(string: String) {
        findViewById<Button>(R.id.btnJoinMeeting).text = string
    }

    @VMProperty(name = 320051)
    fun handleBtnLogin(string: String) {
        findViewById<Button>(R.id.btnRegisterOrLogin).text = string
    }

    @VMProperty(name = 320052)
    fun handleBtnWechat(string: String) {
        findViewById<TextView>(R.id.tvWeChatLogin).text = string
    }

    @VMProperty(name = 320054)
    fun handleBtnGoogle(string: String) {
        findViewById<TextView>(R.id.tvGoogleLogin).text = string
    }

    private var googleLoginUrl = ""

    /**
     * Only stores the URL; the btnGoogleLogin click reads it later.
     */
    @VMProperty(name = 320066)
    fun handleGoogleLoginUrl(url: String) {
        // Fails when the view is not hosted by a GuestGuideActivity.
        val guideActivity = activity as GuestGuideActivity
        googleLoginUrl = url
    }

    /**
     * The icon and its label toggle together, and GONE removes both from layout.
     */
    @VMProperty(name = 320067)
    fun handleGoogleButtonVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.btnGoogleLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvGoogleLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 320068)
    fun handleSSOVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.btnSSOLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvSSOLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 320069)
    fun handleWeworkLoginVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.btnWeWorkLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvWeWorkLogin).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The switch runs inside privateMainView.post, so the changes apply when the main queue
     * reaches it, not during the property callback. For true, the private group and
     * tvManualSettingService show, the logo and guide group go, then notifyHomePage runs. For
     * false it is the reverse, with no notify. ivManualSettingService is shown and the gov group
     * hidden either way.
     */
    @VMProperty(name = 320064)
    fun handleShowPrivateMainView(it: Boolean) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", it.toString())
        }
        val privateMainView = findViewById<PrivateMainView>(R.id.privateMainView)
        privateMainView.post {
            findViewById<Group>(R.id.groupPrivateView).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvManualSettingService).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvManualSettingService).setTextColor(Color.parseColor("#FF666767"))
            findViewById<ImageView>(R.id.ivManualSettingService).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogo).visibility = if (it) View.GONE else View.VISIBLE
            findViewById<Group>(R.id.groupGuideView).visibility = if (it) View.GONE else View.VISIBLE
            findViewById<Group>(R.id.groupPrivateGovWeWorkView).visibility = View.GONE
            if (it) {
                privateMainView.notifyHomePage()
            }
        }
    }

}
