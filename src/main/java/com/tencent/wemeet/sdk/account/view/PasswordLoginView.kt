/*
 * A password login screen that shows values pushed into its @VMProperty methods and reports user
 * actions through getViewModel().handle, passing an integer action code and a Variant map. Edits
 * in the password and phone number fields are reported as they happen with action 4, tagged type 3
 * for the password and type 1 for the phone. Taps on the guide links, the login button and the
 * forgotten-password link send the current area code and phone number, and login adds the
 * password. A phone number and area code from the launching intent's extras are filled in after
 * layout by one-shot listeners.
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
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
class PasswordLoginView(context: Context, attrs: AttributeSet) :
    MVVMBaseView(context, attrs),
    View.OnClickListener,
    MVVMView<StatefulViewModel> {

    /**
     * Each binding method writes its argument into one child view, either directly or through
     * PasswordInputView's setters.
     */
    @VMProperty(name = 280009)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 280010)
    fun onBindGuideToSmsCodeLoginText(text: String) {
        findViewById<TextView>(R.id.tvGuideToSmsCodeLogin).text = text
    }

    @VMProperty(name = 280012)
    fun onBindGuideToRegisterText(text: String) {
        findViewById<TextView>(R.id.tvGuideToRegister).text = text
    }

    @VMProperty(name = 280011)
    fun onBindBtnLoginText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnLogin).setText(text)
    }

    @VMProperty(name = 280023)
    fun onBindBtnLoginInProgress(enable:Boolean){
        findViewById<CommonProgressButton>(R.id.btnLogin).setProgressEnable(enable)
    }

    @VMProperty(name = 280014)
    fun onBindPasswordTitle(title: String) {
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setPasswordTitle(title)
    }

    /**
     * Setting the password fires the password text watcher, so this value is also sent back
     * through handle(4) with type 3.
     */
    @VMProperty(name = 280013)
    fun onBindPassword(password: String) {
        findViewById<PasswordInputView>(R.id.viewPasswordInput).password = password
    }

    @VMProperty(name = 280015)
    fun onBindPasswordHint(hint: String) {
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setPasswordHint(hint)
    }

    @VMProperty(name = 280016)
    fun onBindForgetPasswordText(text:String){
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setForgetText(text)
    }

    @VMProperty(name = 280018)
    fun onBindClearBtnVisibility(visible: Boolean) {
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setClearButtonVisibility(visible)
    }

    /**
     * The enabled state is separate from the progress display set by onBindBtnLoginInProgress.
     */
    @VMProperty(name = 280017)
    fun onBindLoginBtnEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnLogin).isEnabled = enable
    }

    /**
     * Blank text clears the error, because setErrorText treats it as no error.
     */
    @VMProperty(name = 280022)
    fun onBindPasswordErrorText(text: String) {
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setErrorText(text)
    }

    @VMProperty(name = 280024)
    fun onBindRegisterVisible(visible: Boolean){
        findViewById<TextView>(R.id.tvGuideToRegister).visibility = if (visible) VISIBLE else GONE
    }

    @VMProperty(name = 280025)
    fun onBindForgetPasswordVisible(visible: Boolean){
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setForgetTextVisibility(visible)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header's back arrow closes the hosting activity.
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftImage(R.drawable.back_normal)
            setLeftClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    this@PasswordLoginView.getActivity().finish()
                }
            })
        }
        findViewById<TextView>(R.id.tvGuideToSmsCodeLogin).setOnClickListener(this)
        findViewById<CommonProgressButton>(R.id.btnLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGuideToRegister).setOnClickListener(this)
        // The clear button and forgotten-password link live inside PasswordInputView, but their
        // clicks come here and are told apart by id in onClick.
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setOnClearBtnClickListener(this)
        findViewById<PasswordInputView>(R.id.viewPasswordInput).setOnForgetBtnClickListener(this)
        // Every edit reports the whole current password as content, not just the change.
        findViewById<PasswordInputView>(R.id.viewPasswordInput).addPasswordTextWatcher(object : EmptyTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                this@PasswordLoginView.getViewModel().handle(4, Variant.ofMap("type" to 3, "content" to editable.toString()))
            }
        })
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addPhoneNumberTextWatcher(object : EmptyTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                this@PasswordLoginView.getViewModel().handle(4, Variant.ofMap("type" to 1, "content" to editable.toString()))
            }
        })
        // Pre-fill phone number and area code passed in the launching intent
        val map = getActivity().intent?.extras?.toVariant()
        // When the intent has no extras, map is null and neither listener is added. A missing key
        // skips only its own fill; for example, extras holding only "phone" add just the phone
        // listener.
        val phoneNumber = map?.getString("phone")
        if (phoneNumber != null) {
            // Filling waits for a global layout pass, and the listener then removes itself, so it
            // runs only once.
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.addOnGlobalLayoutListener(
                PhoneNumberFillListener(
                    phoneNumber,
                    this
                )
            )
        }
        val areaCode = map?.getString("area")
        if (areaCode != null) {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.addOnGlobalLayoutListener(
                AreaCodeFillListener(
                    areaCode,
                    this
                )
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Focus starts on the phone number input each time the view is attached to a window.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).requestFocus()
    }

    /**
     * A fixed view model type id reported through MVVMView.
     */
    override fun getViewModelType(): Int = 72

    /**
     * Dispatches by view id, and clicks on views without a branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvGuideToSmsCodeLogin -> {
                getViewModel().handle(
                    3, Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode(),
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber(),
                    )
                )
            }

            // Login is the only action that also sends the password.
            R.id.btnLogin -> {
                getViewModel().handle(
                    2, Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode(),
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber(),
                        "password" to findViewById<PasswordInputView>(R.id.viewPasswordInput).password
                    )
                )
            }

            R.id.tvGuideToRegister -> {
                getViewModel().handle(
                    1, Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode(),
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber(),
                    )
                )
            }

            // Clearing goes through the password setter, so the text watcher reports the empty
            // password with handle(4) type 3, and this branch makes no call of its own.
            R.id.btnClearPassword -> {
                findViewById<PasswordInputView>(R.id.viewPasswordInput).password = ""
            }

            R.id.tvGuideToForgetPassword -> {
                getViewModel().handle(
                    6, Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode(),
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber(),
                    )
                )
            }

        }
    }
}
