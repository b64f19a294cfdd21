package com.tencent.wemeet.sdk.bonus.pay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.pay.WeChatPayLauncher

/**
 * The red-packet sheet of BonusPayActivity: it shows the portrait or the landscape form, hands the
 * form's data from the view model (texts and limits) to it, sends each change and the send tap
 * back (actions 1 and 2), shows the view model's verdict on the inputs, and pays through WeChat
 * when the view model asks (state 1, with the pay order), reporting WeChat's answer (action 3).
 */
@WemeetModule(name = "app")
class BonusPayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), MVVMView<StatefulViewModel>, BonusPayBaseFragment.Listener {

    private var form: BonusPayBaseFragment? = null
    private var payData: Variant.Map? = null

    override fun getViewModelType() = 118

    override fun onFinishInflate() {
        super.onFinishInflate()
        show(BonusPayFragment.newInstance())
    }

    fun enterLandscape() {
        if (form !is BonusPayLandFragment) show(BonusPayLandFragment.newInstance())
    }

    fun exitLandscape() {
        if (form is BonusPayLandFragment) show(BonusPayFragment.newInstance())
    }

    private fun show(next: BonusPayBaseFragment) {
        next.setListener(this)
        payData?.let { next.bindData(it) }
        form = next
        (context.asActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(id, next).commitNowAllowingStateLoss()
    }

    @VMProperty(name = 1)
    fun onPayDataChanged(data: Variant.Map) {
        payData = data
        form?.bindData(data)
    }

    /** 0 clears the warnings, 1 warns on the count, 2 on the amount. */
    @VMProperty(name = 2)
    fun onInputWarningChanged(type: Int) {
        form?.resetInputs(type)
    }

    override fun onStateChange(value: Variant.Map) {
        if (value.getInt("state") == 1) {
            WeChatPayLauncher.launchWeChatPay(getActivity() as BaseActivity, value.getMap("data") ?: Variant.newMap()) { code, msg ->
                getViewModel().handle(3, Variant.ofMap("code" to code, "msg" to msg))
            }
        }
    }

    override fun onSubmitData(data: Variant.Map) {
        getViewModel().handle(1, data)
    }

    override fun onSubmit() {
        getViewModel().handle(2)
    }
}
