/*
 * Finds and launches email apps through ACTION_SENDTO intents with a bare mailto: URI.
 * queryEmailApps lists the activities that accept such an intent, and hasEmailApp only checks that
 * this list is non-empty. sendEmail builds an intent pinned to one component through
 * getEmailIntent and starts it only after the package manager resolves it.
 */
package com.tencent.wemeet.sdk.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object EmailUtil {
    fun hasEmailApp(context: Context): Boolean {
        val emailIntents = queryEmailApps(context)
        return emailIntents.isNotEmpty()
    }

    fun sendEmail(
        context: Context,
        to: Array<String?>?,
        subject: String,
        message: String,
        packageName: String,
        name: String,
        attachment: Uri?
    ): Boolean {
        val emailIntent = getEmailIntent(context, to, subject, message, packageName, name, attachment)
        // Null when the named component cannot handle the intent, so the method returns false
        // instead of letting startActivity throw.
        val compIntent = emailIntent.resolveActivity(context.packageManager)
        if (compIntent != null) {
            context.startActivity(emailIntent)
            return true
        } else {
            return false
        }
    }

    fun queryEmailApps(context: Context): List<ResolveInfo> {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        // Flags 0 applies no match filtering.
        return context.packageManager.queryIntentActivities(emailIntent, 0)
    }

    private fun getEmailIntent(
        context: Context,
        to: Array<String?>?,
        subject: String?,
        message: String?,
        packageName: String,
        cls: String,
        attachment: Uri?
    ): Intent {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        // Recipients are added only when the array is non-null and non-empty. Null entries inside
        // it are passed through.
        if (!to.isNullOrEmpty()) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to)
        }
        // The explicit component sends the intent to that one activity, with no chooser.
        emailIntent.component = ComponentName(packageName, cls)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)
        if (attachment != null) {
            // Read access is granted to the target package before the intent starts, so it can
            // open the attachment URI.
            context.grantUriPermission(packageName, attachment, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.putExtra(Intent.EXTRA_STREAM, attachment)
        }
        return emailIntent
    }
}
