/*
 * Portrait form: it inherits all behaviour and supplies only the fragment_bonus_pay layout, and
 * newInstance creates it without arguments.
 */
package com.tencent.wemeet.sdk.bonus.pay

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.jvm.JvmStatic

@WemeetModule(name = "app")
class BonusPayFragment : BonusPayBaseFragment() {

    override fun getLayoutId() = R.layout.fragment_bonus_pay

    companion object {
        @JvmStatic
        fun newInstance() = BonusPayFragment()
    }
}
