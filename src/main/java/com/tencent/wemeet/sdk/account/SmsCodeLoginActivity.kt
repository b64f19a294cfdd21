/*
 * SMS code login screen on AccountBaseActivity that shows activity_smscode_login by default and
 * keeps btnLogin above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_smscode_login.*

@WemeetModule(name = "app")
class SmsCodeLoginActivity(private val layoutRes: Int = R.layout.activity_smscode_login) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnLogin
    }
}
