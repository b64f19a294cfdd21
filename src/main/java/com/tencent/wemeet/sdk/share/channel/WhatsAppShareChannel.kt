/*
 * Shares the plain-text message through WhatsApp with an ACTION_SEND intent bound to the
 * com.whatsapp package, and reports installation by asking PackageManager for that package.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask

/**
 * whats app 分享方式
 */
class WhatsAppShareChannel(private val shareParams: ShareParams) : ShareTask() {

    override fun doShare(activity: Activity) {
        val whatsappIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setPackage("com.whatsapp")
            putExtra(Intent.EXTRA_TEXT, shareParams.message)
        }
        WeMeetLog.i("Log", "will send whatsappIntent $whatsappIntent")
        // The intent targets one package, so startActivity throws when that package has no
        // matching activity; the error is only logged and nothing is shared.
        try {
            activity.startActivity(whatsappIntent)
        } catch (ex: ActivityNotFoundException) {
            WeMeetLog.i("Log", "ActivityNotFoundException $ex")
        }
    }


    override fun isInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        // getPackageInfo throws NameNotFoundException for a missing package, which maps to false
        // here.
        return try {
            packageManager.getPackageInfo("com.whatsapp", 0)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
