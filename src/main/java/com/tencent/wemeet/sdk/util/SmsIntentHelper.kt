/*
 * Checks for SMS apps and opens a chosen one with a prefilled message and optional recipients,
 * using an ACTION_SENDTO intent on the smsto: scheme.
 */
package com.tencent.wemeet.sdk.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object SmsIntentHelper {
    /**
     * 是否存在短信应用
     */
    fun hasSmsApp(context: Context): Boolean {
        return querySmsApps(context).isNotEmpty()
    }

    /**
     * 尝试唤起短信应用
     */
    fun sendSmsIntent(context: Context, msg: String, packageName: String, name: String, number: Array<String>?): Boolean {
        val intent = buildSmsIntent(msg, packageName, name, number)
        // The activity starts only if the intent resolves; otherwise nothing is launched and false
        // is returned.
        intent.resolveActivity(context.packageManager)?.also {
            ContextCompat.startActivity(context, intent, null)
            return true
        }
        return false
    }

    /**
     * 获取可用的短信应用列表
     */
    fun querySmsApps(context: Context): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        return context.packageManager.queryIntentActivities(intent, 0)
    }

    /**
     * 构建短信 Intent
     * @param msg 短信内容
     * @param packageName 指定应用包名
     * @param name 指定应用类名
     * @param number 指定收件人地址
     */
    private fun buildSmsIntent(msg: String, packageName: String, name: String, number: Array<String>?): Intent {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        // An explicit component means only the named package and class can receive the intent.
        intent.component = ComponentName(packageName, name)
        intent.putExtra("sms_body", msg)
        // Null or empty recipients leave the address unset; otherwise the numbers are joined with
        // ';', so ["1","2"] gives "1;2".
        if (!number.isNullOrEmpty()) {
            intent.putExtra("address", number.joinToString(";"))
        }
        return intent
    }
}
