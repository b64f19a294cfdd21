/*
 * Writes a saved phone number into the login view's phone input on a global layout pass, then
 * unregisters itself so later layouts do not overwrite what the user types.
 */
package com.tencent.wemeet.sdk.account.view

import android.view.ViewTreeObserver
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class PhoneNumberRestorer(private val phoneNumber: String, private val smsCodeLoginView: SmsCodeLoginView) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // 恢复手机号
        smsCodeLoginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber =
            phoneNumber

        // 只恢复一次，移除监听
        smsCodeLoginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).apply {
            // Removes itself from the phone input's tree observer, the one it was added to;
            // otherwise every later layout would reset the field.
            viewTreeObserver.removeOnGlobalLayoutListener(this@PhoneNumberRestorer)
        }
    }
}
