/*
 * Runs a WeChat account-binding flow from a ConstraintLayout bound to a view model.
 * startWeChatBind starts a WeChat login through an AuthController. On success it sends the
 * returned auth code to the view model and reports true to the listener; on cancel or any status
 * callback it reports false. The listener has to be registered with setOnBindWeChat before binding
 * starts, or the results are lost.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.wechat.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.a.baseActivity
import com.tencent.wemeet.sdk.login.AuthController

import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class BindWeChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Stays null until setOnBindWeChat is called, and every callback reaches it through a safe
     * call, so results are silently dropped while no listener is set.
     */
    private var onBindWeChatListener: OnBindWeChatListener? = null

    fun startWeChatBind() {
        // The activity is held only weakly, so a login that is still pending does not by itself
        // stop the activity from being collected.
        val authController = AuthController(
            activityWeakReference = WeakReference(baseActivity),
            successCallback = {
                // 接收临时授权凭证
                val oAuth2Param = it as AuthCodeEvent
                WeMeetLog.i("Log", "OAuth2Param received")
                viewModel.handle(
                    400022,
                    Variant.ofMap("auth_code" to oAuth2Param.authCode)
                )
                onBindWeChatListener?.onBindResult(true)
            }
        )
        // Cancel and status callbacks both report false, so the listener cannot tell a user cancel
        // apart from other statuses.
        authController.setCancelCallback {
            onBindWeChatListener?.onBindResult(false)
        }
        authController.setStatusCallback {
            onBindWeChatListener?.onBindResult(false)
        }
        authController.loginWithWeChat()
    }

    @VMProperty(name = 400011)
    fun onUiDataUpdate(data: Variant.Map) {
        // 发布版本不输出调试日志
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onUiDataUpdate：$data")
        }
    }


    fun setOnBindWeChat(listener: OnBindWeChatListener) {
        onBindWeChatListener = listener
    }

    override fun getViewModelType() = 74

    @WemeetModule(name = "app")
    interface OnBindWeChatListener {
        fun onBindResult(result: Boolean)
    }

}
