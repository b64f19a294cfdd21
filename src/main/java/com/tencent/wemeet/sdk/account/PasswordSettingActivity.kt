/*
 * Password setting screen on AccountBaseActivity that shows activity_password_setting by default
 * and keeps btnConfirm above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_password_setting.*

@WemeetModule(name = "app")
class PasswordSettingActivity(private val layoutRes: Int = R.layout.activity_password_setting) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnConfirm
    }
}
