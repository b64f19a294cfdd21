/*
 * Shows a captcha dialog for the given app id and errorData. The verify result goes through
 * CaptchaResultCallback to onSuccess or onError, and a cancel goes through CancelListener to the
 * optional onDismissWithoutAction.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object CaptchaHelper {

    fun showCaptcha(
        context: Context,
        appId: String,
        errorData: String?,
        onSuccess: (ticket: String, appId: String, randStr: String) -> Unit,
        onError: (ret: Int, errmsg: String) -> Unit,
        onDismissWithoutAction: (() -> Unit)? = null
    ) {
        TCaptchaDialog(context, appId,
            CaptchaResultCallback(onSuccess, onError), errorData).apply {
            setOnCancelListener(CancelListener(onDismissWithoutAction))
            show()
        }
    }
}
