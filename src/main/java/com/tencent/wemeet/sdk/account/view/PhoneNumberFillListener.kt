/*
 * A global layout listener that copies a stored phone number into the phone number input of a
 * PasswordLoginView. It is registered on that input's tree observer.
 */
package com.tencent.wemeet.sdk.account.view

import android.view.ViewTreeObserver
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

// Sets the phone number once after layout, then unregisters itself
@WemeetModule(name = "app")
class PhoneNumberFillListener(
    private val phoneNumber: String,
    private val loginView: PasswordLoginView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        loginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).setPhoneNumber(phoneNumber)
        // Without this removal, every later layout pass would overwrite the field with the same
        // number again.
        loginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
