/*
 * Serves as a login screen layout bound to a StatefulViewModel of type 65. Clicks and domain-field
 * edits are forwarded to the view model as numbered actions, and the @VMProperty methods push
 * text, enablement and visibility back into the child views. A button starts an AuthController
 * flow through loginWithWeWork. Its auth code is buffered in pendingAuthResult and only forwarded
 * after markReady, so the ready flag gates delivery. State 1 from onStateChange opens a captcha
 * whose outcome is reported back as actions 5, 6 or 7.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.guestguide

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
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
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.util.CaptchaHelper
import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class PrivateMainView constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    /**
     * Gate for auth-code delivery: while false, codes wait in pendingAuthResult instead of
     * reaching the view model.
     */
    private var ready = false
    /**
     * Holds at most one code, so a newer event overwrites one not yet sent.
     */
    private var pendingAuthResult: AuthCodeEvent? = null

    /**
     * Set through setSSOAuthCallBack and invoked with true by resetSSOAuthCode; when null nothing
     * is called.
     */
    private var ssoAuthCallback: ((Boolean) -> Unit)? = null

    /**
     * Kept so onViewModelDetached can reset a controller still in progress; the result listener
     * and the cancel and status callbacks set it back to null.
     */
    private var pendingAuthHelper: AuthController? = null

    /**
     * Passed to each AuthController. Only AuthCodeEvent results are stored and passed on, but
     * every result clears pendingAuthHelper.
     */
    private val authEventListener: (AuthResult) -> Unit = { param ->
        when(param){
            is AuthCodeEvent -> {
                pendingAuthResult = param
                handlePendingAuthCode()
                if ("publish_release" != "publish_release") {
                    WeMeetLog.d("Log", "param = $param")
                }
            }
        }
        pendingAuthHelper = null
    }

    /**
     * Returns early when not ready, leaving the code pending. Otherwise it clears the field before
     * dispatching, so each code is sent at most once. For example, a code arriving before
     * markReady is stored, and the later markReady sends it as action 9. Codes whose method is not
     * "WW" are dropped once cleared.
     */
    private fun handlePendingAuthCode() {
        if (!ready) return
        val data = pendingAuthResult
        if (data != null) {
            pendingAuthResult = null
            when (data.getMethod()) {
                "WW" -> {
                    // 只处理企业微信的授权消息
                    viewModel.handle(
                        9,
                        Variant.ofMap(
                            "auth_code" to data.authCode
                        )
                    )
                }
            }
        }
    }

    /**
     * Delivers any code buffered while the view was not ready.
     */
    fun markReady() {
        ready = true
        handlePendingAuthCode()
    }

    /**
     * Does not discard a pending code; it is kept until the next markReady.
     */
    fun markNotReady() {
        ready = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<CommonProgressButton>(R.id.btnDone).setOnClickListener {
            // 响应登录信息填写后的登录按钮点击
            viewModel.handle(2)
        }
        findViewById<TextView>(R.id.tvManualSettingService).setOnClickListener {
            // 响应手动设置服务器框的点击
            viewModel.handle(3)
        }
        findViewById<ImageView>(R.id.ivManualSettingService).setOnClickListener {
            // 响应手动设置服务器框的点击
            viewModel.handle(3)
        }

        // Sends the whole current text as action 1 on every change. This includes text set by
        // handleServerDomainData, so back-filling the domain also notifies the view model.
        findViewById<EditText>(R.id.etEnterpriseDomain).addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                // 响应企业域名框输入情况改变
                viewModel.handle(
                    1,
                    Variant.ofString(findViewById<EditText>(R.id.etEnterpriseDomain).text.toString())
                )
            }
        })

        // A new controller is built on each click, and the host activity must be a BaseActivity
        // for this cast to succeed.
        findViewById<ImageView>(R.id.btnGovWeWorkLogin).setOnClickListener {
            // 响应政务企业微信登录按钮点击
            val controller = AuthController(WeakReference(activity as BaseActivity),authEventListener)
            // A cancel is reported as action 10 with status 2, the same action the status callback
            // uses with its own value.
            controller.setCancelCallback {
                viewModel.handle(10, Variant.ofInt(2))
                pendingAuthHelper = null
            }
            controller.setStatusCallback { status ->
                viewModel.handle(10, Variant.ofInt(status))
                pendingAuthHelper = null
            }

            controller.loginWithWeWork()
            pendingAuthHelper = controller
        }
    }

    /**
     * 处理登录按钮的 Loading 状态
     * @param isLoading Boolean
     */
    @VMProperty(name = 280094)
    fun handleUiLoading(isLoading: Boolean) {
        // Switches the button's progress display on or off with the loading flag.
        findViewById<CommonProgressButton>(R.id.btnDone).run {
            setProgressEnable(isLoading)
        }
    }

    /**
     * 处理登录按钮的文字
     * @param loginButtonText String
     */
    @VMProperty(name = 280095)
    fun handleCommitButtonText(loginButtonText: String) {
        findViewById<CommonProgressButton>(R.id.btnDone).run {
            setText(loginButtonText)
        }
    }

    /**
     * 处理登录按钮是否可用
     * @param isEnable Boolean
     */
    @VMProperty(name = 280096)
    fun handleCommitButtonEnable(isEnable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnDone).run {
            isEnabled = isEnable
        }
    }

    /**
     * 回填域名到输入框中
     * @param data 含域名的数据
     */
    @VMProperty(name = 280098)
    fun handleServerDomainData(data: Variant.Map) {
        // Replaces the field text with the map's "domain" entry, which in turn triggers the text
        // watcher above.
        findViewById<EditText>(R.id.etEnterpriseDomain).run {
            setText(
                Editable.Factory.getInstance()
                    .newEditable(data.getString("domain"))
            )
        }
    }

    // 切换 登录方式选择页/pc上的设置服务器页面时，需要改变 PC微信页/当前页 的显示状态
    @VMProperty(name = 280099)
    fun handlePrivateMainSSOLogin(showSSOLoginView: Boolean) {
        // The referenced ids are set on every call. Showing the SSO view hides this group with
        // INVISIBLE, which keeps its layout space, while the logo uses GONE when hidden.
        findViewById<Group>(R.id.groupPrivateSSOLoginView).let {
            it.setReferencedIds(intArrayOf(R.id.etEnterpriseDomain, R.id.tvEnterpriseDomain, R.id.tvDescription))
            it.visibility = if (showSSOLoginView) INVISIBLE else VISIBLE
        }
        findViewById<ImageView>(R.id.ivLogo).let {
            it.visibility = if (showSSOLoginView) VISIBLE else GONE
        }
    }

    override fun onViewModelAttached(viewModel: StatefulViewModel) {
        super.onViewModelAttached(viewModel)
    }

    override fun onViewModelCreated(viewModel: StatefulViewModel) {
        super.onViewModelCreated(viewModel)
    }

    /**
     * The text button and its icon always get the same visibility.
     */
    @VMProperty(name = 280104)
    fun onShowSettingServerManually(isShow: Boolean) {
        // 切换 选择服务器/手动设置服务器页面时，需要改变 选择服务器按钮/手动设置服务器按钮 的显示状态
        // 徽标按钮的显示状态与文字按钮保持一致
        findViewById<TextView>(R.id.tvManualSettingService).let {
            it.visibility = if (isShow) VISIBLE else GONE
        }
        findViewById<ImageView>(R.id.ivManualSettingService).let {
            it.visibility = if (isShow) VISIBLE else GONE
        }
    }

    @VMProperty(name = 280093)
    fun handleUiData(uiData: Variant.Map) {
        // Reads the hint, title, description and manual-setting label from fixed keys of the
        // pushed map.
        findViewById<EditText>(R.id.etEnterpriseDomain).run {
            hint = uiData.getString("input_hint_text")
        }
        findViewById<TextView>(R.id.tvEnterpriseDomain).let {
            it.text = uiData.getString("input_title_text")
        }
        findViewById<TextView>(R.id.tvDescription).let {
            it.text = uiData.getString("input_description")
        }
        findViewById<TextView>(R.id.tvManualSettingService).let {
            it.text = uiData.getString("manual_set_sever_text")
        }
    }

    @VMProperty(name = 280103)
    fun resetSSOAuthCode(ssoAuthCode: Variant) {
        // The value is only logged; the callback, if set, is invoked with true.
        WeMeetLog.i("Log", "$ssoAuthCode")
        ssoAuthCallback?.run {
            invoke(true)
        }
    }

    // 用于验证码
    override fun onStateChange(m: Variant.Map) {
        super.onStateChange(m)
        // Only state 1 opens the captcha. Success sends action 5 with "ticket" and "rand_string",
        // an error sends action 6 with "errorCode" and "info", and the last callback sends action
        // 7.
        val state = m.getInt("state")
        if (state == 1) {
            CaptchaHelper.showCaptcha(activity,
                "YOUR_CAPTCHA_APP_ID",
                null,
                { ticket, _, randstr ->
                    viewModel.handle(
                        5,
                        Variant.ofMap("ticket" to ticket, "rand_string" to randstr)
                    )
                },
                { errorCode, info ->
                    viewModel.handle(
                        6,
                        Variant.ofMap("errorCode" to errorCode, "info" to info)
                    )
                },
                {
                    viewModel.handle(7)
                }
            )
        }
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
    }

    /**
     * Tells the view model that the home page is showing by sending action 0 with "is_home_page"
     * set to true.
     */
    fun notifyHomePage() {
        // 通知状态机：已经回到主页面
        val map = Variant.newMap()
        map.set("is_home_page", true)
        viewModel.handle(0, map)
    }

    /**
     * Resets a controller whose flow has not yet reported back, so it does not outlive the view
     * model.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        if (pendingAuthHelper != null) {
            pendingAuthHelper?.run {
                reset()
            }
        }
    }

    /**
     * Type 65 selects which view model is bound to this view.
     */
    override fun getViewModelType(): Int {
        return 65
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
    }

    override fun onViewModelVisibilityChanged(visible: Boolean) {
        super.onViewModelVisibilityChanged(visible)
    }

    /**
     * Replaces any earlier callback; passing null removes it.
     */
    fun setSSOAuthCallBack(ssoAuthCallback: ((Boolean) -> Unit)?) {
        this.ssoAuthCallback = ssoAuthCallback
    }
}
