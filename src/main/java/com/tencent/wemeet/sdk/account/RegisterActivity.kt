/*
 * Registration screen on AccountBaseActivity that shows activity_register by default and keeps
 * btnRegister above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_register.*

@WemeetModule(name = "app")
class RegisterActivity(private val layoutRes: Int = R.layout.activity_register) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnRegister
    }
}
