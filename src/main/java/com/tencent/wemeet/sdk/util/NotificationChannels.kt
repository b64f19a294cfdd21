/*
 * Builds a Notification.Builder that makes no sound or vibration, and on Android 8.0 and later
 * first registers a matching channel.
 */
package com.tencent.wemeet.sdk.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.tencent.wemeet.sdk.app.AppLifecycleManager

object NotificationChannels {

    @Suppress("DEPRECATION")
    fun createNotificationBuilder(
        channelId: String,
        channelName: String
    ): Notification.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val app = AppLifecycleManager.application
            val notificationManager =
                app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationChannel.description = channelName
            notificationChannel.enableVibration(false)
            // From API 26 sound and vibration belong to the channel, so they are turned off here
            // and not on the builder.
            notificationChannel.setSound(null, null)

            notificationManager.createNotificationChannel(notificationChannel)
            Notification.Builder(AppLifecycleManager.application, channelId)
        } else {
            // Older versions set silence on each notification; a vibration pattern with the single
            // value 0 ms plays no vibration.
            Notification.Builder(AppLifecycleManager.application).setVibrate(
                longArrayOf(0L)
            ).setSound(null)
        }
    }
}
