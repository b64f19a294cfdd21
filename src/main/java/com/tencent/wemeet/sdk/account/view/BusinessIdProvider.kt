/*
 * A function object that always returns 2; SmsCodeLoginView installs it as the SMS input's
 * businessIdProvider.
 */
package com.tencent.wemeet.sdk.account.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object BusinessIdProvider : () -> Int {
    override fun invoke(): Int {
        return 2
    }
}
