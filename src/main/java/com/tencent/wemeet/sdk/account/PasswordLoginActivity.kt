/*
 * Password login screen on AccountBaseActivity that shows activity_password_login by default and
 * keeps btnLogin above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_password_login.*

@WemeetModule(name = "app")
class PasswordLoginActivity(private val layoutRes: Int = R.layout.activity_password_login) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnLogin
    }
}
