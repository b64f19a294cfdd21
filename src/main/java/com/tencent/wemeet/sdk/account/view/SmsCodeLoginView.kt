/*
 * Binds the SMS-code login screen to a StatefulViewModel in both directions: methods tagged with
 * VMProperty take values and push them into titles, button text, enabled and progress state, and
 * link visibility, while user input goes back through viewModel.handle as a numeric action plus a
 * Variant map. onFinishInflate sets up the header back button, the shared click listener, and
 * lambdas that let the SMS input read the current phone number and area code. It also adds text
 * watchers that report every edit, and, when the launching intent carries a "phone" extra,
 * schedules PhoneNumberRestorer to fill it in after layout.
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
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
class SmsCodeLoginView(
    context: Context,
    attrs: AttributeSet
) : MVVMBaseView(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {
    /**
     * The MVVM base reads this number to pick the view model this view binds to; it is used as-is.
     */
    override fun getViewModelType(): Int {
        return 56
    }

    /**
     * Each handler below receives the value of the property whose id is given in its VMProperty
     * annotation.
     */
    @VMProperty(name = 280185)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 280186)
    fun onBindGuideToPasswordLoginText(text: String) {
        findViewById<TextView>(R.id.tvGuideToPasswordLogin).text = text
    }

    @VMProperty(name = 280187)
    fun onBindBtnLoginText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnLogin).setText(text)
    }

    @VMProperty(name = 280188)
    fun onBindGuideToRegisterText(text: String) {
        findViewById<TextView>(R.id.tvGuideToRegister).text = text
    }

    @VMProperty(name = 280189)
    fun onBindBtnLoginEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnLogin).isEnabled = enable
    }

    /**
     * Progress state is set apart from isEnabled, so the button can be enabled and in progress, or
     * neither, independently.
     */
    @VMProperty(name = 280190)
    fun onBindBtnLoginInProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnLogin).setProgressEnable(enable)
    }

    @VMProperty(name = 280192)
    fun onBindRegisterVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvGuideToRegister).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * INVISIBLE, unlike GONE for the register link, keeps the link's space so the layout around it
     * does not shift when it hides.
     */
    @VMProperty(name = 280193)
    fun onSwitchLoginVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvGuideToPasswordLogin).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Child views only exist after inflation, so all lookups and wiring happen here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.back_normal)
        // The back arrow in the header finishes the hosting activity.
        findViewById<HeaderView>(R.id.headerView).setLeftClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                activity.finish()
            }
        })
        // All three clickable views share this view as listener; onClick tells them apart by id.
        findViewById<TextView>(R.id.tvGuideToPasswordLogin)
            .setOnClickListener(this)
        findViewById<CommonProgressButton>(R.id.btnLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGuideToRegister).setOnClickListener(this)

        // These providers are lambdas, so the SMS input reads the phone number and area code at
        // the moment it asks, not at inflate time.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).phoneNumberProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
        }

        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).areaCodeProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode
        }

        // 获取businessId
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).businessIdProvider =
            BusinessIdProvider

        // 输入内容变化时通知 ViewModel
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput)
            .addTextWatcher(object : EmptyTextWatcher() {
                // Each edit sends action 4 with the field's full current text; "type" is 1 for the
                // phone field and 2 for the SMS code field.
                override fun afterTextChanged(editable: Editable) {
                    viewModel.handle(
                        4,
                        Variant.ofMap(
                            "type" to 1,
                            "content" to editable.toString()
                        )
                    )
                }
            })
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput)
            .addTextWatcher(object : EmptyTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    viewModel.handle(
                        4,
                        Variant.ofMap(
                            "type" to 2,
                            "content" to editable.toString()
                        )
                    )
                }
            })

        // If there is no intent or no extras, the safe-call chain yields null and nothing is
        // restored; a Variant without a "phone" key is skipped the same way.
        val arguments = activity.intent?.extras?.toVariant()
        arguments?.takeIf { it.has("phone") }
            ?.getString("phone")?.let { phoneNumber ->
                findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).apply {
                    // Restoring waits for a global layout pass on the phone input, after which
                    // PhoneNumberRestorer removes itself.
                    viewTreeObserver.addOnGlobalLayoutListener(
                        PhoneNumberRestorer(
                            phoneNumber,
                            this@SmsCodeLoginView
                        )
                    )
                }
            }
    }

    /**
     * Focus goes to the phone field each time the view is attached, ready for typing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).requestFocus()
    }

    /**
     * Maps the three clickables to actions 3, 1 and 2, each sending the current area code and
     * phone; only login also sends the SMS code. Any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvGuideToPasswordLogin -> {
                viewModel.handle(
                    3,
                    Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode,
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
                    )
                )
            }
            R.id.btnLogin -> {
                viewModel.handle(
                    1,
                    Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode,
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber,
                        "code" to findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).smsCode
                    )
                )
            }
            R.id.tvGuideToRegister -> {
                viewModel.handle(
                    2,
                    Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode,
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
                    )
                )
            }
        }
    }

}
