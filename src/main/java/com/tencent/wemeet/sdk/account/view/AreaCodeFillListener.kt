/*
 * A global layout listener that copies a stored area code into the phone number input of a
 * PasswordLoginView. It is registered on that input's tree observer.
 */
package com.tencent.wemeet.sdk.account.view

import android.view.ViewTreeObserver
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

// Sets the area code once after layout, then unregisters itself
@WemeetModule(name = "app")
class AreaCodeFillListener(
    private val areaCode: String,
    private val loginView: PasswordLoginView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        loginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).setAreaCode(areaCode)
        // Without this removal, every later layout pass would set the area code again.
        loginView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
