/*
 * Guest phone-check screen that pairs with view-model type 129. The view model pushes labels,
 * flags and protocol links into the @VMProperty-annotated bind methods. The view reports user
 * actions back through getViewModel().handle with numeric event ids, packing any arguments into
 * Variant maps. onFinishInflate wires the header, the click targets and the input watchers, and
 * onViewModelAttached then forwards the host activity's intent extras. Protocol links are only
 * cached when bound and are read when their labels are tapped.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
open class GuestCheckPhoneView(context: Context, attrs: AttributeSet) : MVVMBaseView(context, attrs),
    View.OnClickListener, MVVMView<StatefulViewModel> {

    @VMProperty(name = 410010)
    fun onBindTextBack(text: String){
        findViewById<HeaderView>(R.id.headerView).setLeftText(text)
    }

    @VMProperty(name = 410011)
    fun onBindTextTitle(title: String){
        this.findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 410012)
    fun onBindBtnBtmConfirmText(text: String){
        findViewById<CommonProgressButton>(R.id.btnConfirm).setText(text)
    }

    /**
     * Toggles only the spinner inside the confirm button; the button's enabled state is bound
     * separately through 410013.
     */
    @VMProperty(name = 410020)
    fun onBindBtnConfirmProgress(enable: Boolean){
        findViewById<CommonProgressButton>(R.id.btnConfirm).setProgressEnable(enable)
    }

    @VMProperty(name = 410014)
    fun onBindBottomTips(tips: String){
        this.findViewById<TextView>(R.id.tvTips).text = tips
    }

    @VMProperty(name = 410015)
    fun onBindSoftwareProtocolText(text: String){
        this.findViewById<TextView>(R.id.tvSoftwareProtocol).text = text
    }

    @VMProperty(name = 410016)
    fun onBindPrivateProtocolText(text: String){
        findViewById<TextView>(R.id.tvPrivateProtocol).text = text
    }

    @VMProperty(name = 410017)
    fun onBindAndText(text: String){
        findViewById<TextView>(R.id.tvAnd).text = text
    }

    /**
     * Null until the matching link binding arrives, so a tap on a protocol label before then does
     * nothing.
     */
    private var softwareProtocolLink: String? = null
    private var privateProtocolLink: String? = null

    @VMProperty(name = 410018)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    @VMProperty(name = 410019)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    @VMProperty(name = 410013)
    fun onBindBtnRegisterEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).isEnabled = enable
    }

    /**
     * Type id this view reports when pairing with its view model.
     */
    override fun getViewModelType(): Int = 129

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super<MVVMView>.onViewModelAttached(vm)
        // Forwards the launching intent's extras as event 410030; if the intent, its extras or the
        // converted value is null, no event is sent.
        getActivity().intent?.extras?.toVariant()?.let {
            getViewModel().handle(410030, it)
        }
    }

    @VMProperty(name = 410021)
    fun onBindSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.tvSubtitle).text = subTitle
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftImage(R.drawable.back_normal)
            // Back in the header finishes the whole hosting activity.
            setLeftClickListener { getActivity().finish() }
        }
        findViewById<TextView>(R.id.tvSoftwareProtocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPrivateProtocol).setOnClickListener(this)
        findViewById<CommonProgressButton>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubtitle).setOnClickListener(this)

        // The providers are lambdas, so the SMS view reads the phone number and area code that are
        // current when it asks, not the ones present at wiring time.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setPhoneNumberProvider {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber()
        }
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setAreaCodeProvider {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode()
        }
        // Business id is fixed at 1 for this screen.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setBusinessIdProvider { 1 }

        // Every edit in either input is sent as event 410032, with key 410041 marking the source
        // (1 for phone, 2 for SMS code) and 410042 carrying the full current text.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addTextWatcher(object: EmptyTextWatcher(){
            override fun afterTextChanged(editable: Editable) {
                val map = Variant.newMap()
                map.set(410041L, 1)
                map.set(410042L, editable.toString())
                getViewModel().handle(410032, map)
            }
        })
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).addTextWatcher(object: EmptyTextWatcher(){
            override fun afterTextChanged(editable: Editable) {
                val map = Variant.newMap()
                map.set(410041L, 2)
                map.set(410042L, editable.toString())
                getViewModel().handle(410032, map)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Confirm gathers area code, phone number and SMS code at tap time into one map under
            // keys 410035 to 410037 and sends event 410031; no checking happens here.
            R.id.btnConfirm -> {
                val map = Variant.newMap()
                map.set(410035L, findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode())
                map.set(410036L, findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber())
                map.set(410037L, findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).getSmsCode())
                getViewModel().handle(410031, map)
            }
            R.id.tvSubtitle -> {
                // The subtitle is clickable and sends event 410029 with no arguments.
                getViewModel().handle(410029)
            }
            R.id.tvSoftwareProtocol -> {
                // Opens the cached link in GestureUIWebViewActivity, and is skipped while the link
                // is still null.
                softwareProtocolLink?.let {
                    GestureUIWebViewActivity.startWebView(getActivity(), it)
                }
            }
            R.id.tvPrivateProtocol -> {
                privateProtocolLink?.let {
                    GestureUIWebViewActivity.startWebView(getActivity(), it)
                }
            }
        }
    }
}
