package com.tencent.wemeet.app.push

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.util.NotificationChannels

/**
 * The app's own notifications for pushes, each under the push's notification id.
 */
object PushNotifications {
    private const val CHANNEL_ID = "com.tencent.wemeet.app.push.channel_id"

    fun display(message: XGPushShowedResult, context: Context) {
        val notification = NotificationChannels.createNotificationBuilder(
            CHANNEL_ID, context.getString(R.string.push_notification_name)
        ).setSmallIcon(R.mipmap.notification_small_icon)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(message.notifactionId, notification)
    }

    /** Whether the push's notification is not shown (any more); below M the shown ones can't be listed. */
    fun isCanceled(message: XGPushShowedResult): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        AppLifecycleManager.application.getSystemService(NotificationManager::class.java)
            .activeNotifications.none { it.id == message.notifactionId }
}
