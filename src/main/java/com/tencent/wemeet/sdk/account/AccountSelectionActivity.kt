/*
 * Account selection screen that only supplies its layout, by default activity_account_selection,
 * to BaseActivity through getLayoutId.
 */
package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class AccountSelectionActivity(private val layoutRes: Int = R.layout.activity_account_selection) :
    BaseActivity() {
    override fun getLayoutId() = layoutRes
}
