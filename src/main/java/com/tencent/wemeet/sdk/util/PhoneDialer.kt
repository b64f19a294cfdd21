/*
 * Starts a direct phone call from the application context.
 */
package com.tencent.wemeet.sdk.util

import android.content.Intent
import android.net.Uri
import com.tencent.wemeet.sdk.app.AppLifecycleManager

object PhoneDialer {
    fun dial(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_CALL, toTelUri(phoneNumber))
        // NEW_TASK is required when an activity is started from a non-activity context.
        return AppLifecycleManager.application.startActivity(
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun toTelUri(number: String): Uri {
        // Adds the tel: scheme if it is missing and percent-encodes each '#', so "123#" becomes
        // "tel:123%23".
        return Uri.parse((if (!number.startsWith("tel:")) "tel:" else "").let {
            number.fold(it) { acc, c ->
                if (c == '#') acc + Uri.encode("#") else acc + c
            }
        })
    }
}
