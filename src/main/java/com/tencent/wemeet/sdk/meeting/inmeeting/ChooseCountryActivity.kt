/*
 * Shows the country chooser layout and hides the soft keyboard before finishing, so any path that
 * calls finish() closes the keyboard too.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.KeyboardUtil

@WemeetModule(name = "app")
class ChooseCountryActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_choose_country

    override fun finish() {
        KeyboardUtil.hideKeyboard(this)
        super.finish()
    }
}
