/*
 * Screen on AccountBaseActivity that shows the activity_common_check_phone layout by default and
 * keeps its btnConfirm view above the soft keyboard.
 */
package com.tencent.wemeet.sdk.account

import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.activity_common_check_phone.*

@WemeetModule(name = "app")
class GuestCheckPhoneActivity(private val layoutRes: Int = R.layout.activity_common_check_phone) :
    AccountBaseActivity() {
    override fun getLayoutId() = layoutRes

    override fun getKeyboardAnchorView(): View? {
        return btnConfirm
    }
}
