/*
 * Phone number checking screen on AccountBaseActivity that shows activity_phone_num_checking by
 * default and keeps btnNext above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_phone_num_checking.*

@WemeetModule(name = "app")
class PhoneNumCheckingActivity(private val layoutRes: Int = R.layout.activity_phone_num_checking) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnNext
    }
}
