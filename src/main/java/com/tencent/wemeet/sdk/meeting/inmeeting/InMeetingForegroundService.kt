/*
 * Runs a foreground service that keeps a meeting notification showing and owns the screen-share
 * floating window. Callers use the companion's send functions, which broadcast fixed action
 * strings through a shared LocalBroadcastManager. The receiver registered in onCreate maps each
 * action to stopping the service, opening or closing the window, or changing a record flag. The
 * recording and recordVisible flags are kept apart, and the record indicator shows only when both
 * are true, so start/stop and hide/unhide can arrive in any order.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.floating.ScreenShareFloatingWindow
import com.tencent.wemeet.sdk.uiconfig.UiConfig

@WemeetModule(name = "app")
class InMeetingForegroundService : Service() {
    companion object {
        /**
         * The channel id is built from the class name, so it is the same on every launch; it is
         * only used on Android O and later.
         */
        private val channelId: String = InMeetingForegroundService::class.java.name + ".channel_id"
        /**
         * This field is shared by the senders and the service. It is set in onCreate and never
         * cleared, so it stays null until the first instance is created.
         */
        private var localBroadcastManager: LocalBroadcastManager? = null

        /**
         * Each sender's action string must match one added to the filter in onCreate and handled
         * in receiver, or the command is silently ignored.
         */
        fun sendStop() = sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP")
        fun sendStartFloatingWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_FLOATING_WINDOW")

        fun sendStopFloatingWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_FLOATING_WINDOW")

        fun sendStartRecordWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_RECORD_WINDOW")

        fun sendStopRecordWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_RECORD_WINDOW")

        fun sendHideRecordWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_HIDE_RECORD_WINDOW")

        fun sendUnhideRecordWindow() =
            sendAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_UNHIDE_RECORD_WINDOW")

        // Does nothing until the service has been created and the manager is set.
        private fun sendAction(action: String) {
            // LocalBroadcastManager delivers asynchronously on the main thread, so the service
            // reacts after this call returns.
            localBroadcastManager?.sendBroadcast(Intent(action))
        }
    }

    /**
     * Holds the current window, or null when there is none. It is replaced on each start action
     * and cleared on stop or destroy.
     */
    private var floatingWindow: ScreenShareFloatingWindow? = null
    /**
     * Set by the start and stop record actions.
     */
    private var recording: Boolean = false
    /**
     * Starts false, so recording alone shows no indicator until an unhide action arrives.
     */
    private var recordVisible: Boolean = false

    /**
     * Reusing this id on every showNotification call replaces the same foreground notification
     * instead of posting another.
     */
    private val notificationId: Int = 100

    // Controls the floating window and its record indicator through local broadcasts.
    private val receiver = object : BroadcastReceiver() {
        // Example: START_RECORD then UNHIDE gives true && true, so the indicator shows. A later
        // HIDE makes it false while recording stays true. With no window open only the flags
        // change, and showFloatingWindow applies them later.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP" -> run {
                    WeMeetLog.i("Log", " stopSelf")
                    // The notification is removed before stopSelf; onDestroy then unregisters this
                    // receiver and closes the window.
                    stopForeground(true)
                    stopSelf()
                }
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_FLOATING_WINDOW" -> showFloatingWindow()
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_FLOATING_WINDOW" -> closeFloatingWindow()
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_RECORD_WINDOW" -> {
                    recording = true
                    WeMeetLog.i("Log", "MeetingInRecordProp changed to $recording")
                    floatingWindow?.setRecordVisible(recording && recordVisible)
                }
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_RECORD_WINDOW" -> {
                    recording = false
                    WeMeetLog.i("Log", "MeetingInRecordProp changed to $recording")
                    floatingWindow?.setRecordVisible(recording && recordVisible)
                }
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_HIDE_RECORD_WINDOW" -> {
                    recordVisible = false
                    floatingWindow?.setRecordVisible(recording && recordVisible)
                }
                "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_UNHIDE_RECORD_WINDOW" -> {
                    recordVisible = true
                    floatingWindow?.setRecordVisible(recording && recordVisible)
                }
            }
        }
    }


    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * startForeground runs first so the service is in the foreground right after creation; the
     * receiver is registered only afterwards.
     */
    override fun onCreate() {
        super.onCreate()
        WeMeetLog.i("Log", "")
        showNotification()
        // Setting the shared manager enables the companion's send functions for every caller.
        localBroadcastManager =
            LocalBroadcastManager.getInstance(baseContext)
        val filter = IntentFilter()
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_FLOATING_WINDOW")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_FLOATING_WINDOW")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_RECORD_WINDOW")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_RECORD_WINDOW")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_HIDE_RECORD_WINDOW")
        filter.addAction("com.tencent.wemeet.app.InMeetingForegroundService.ACTION_UNHIDE_RECORD_WINDOW")
        localBroadcastManager?.registerReceiver(receiver, filter)
    }


    /**
     * Each start request re-posts the notification under the same id. START_NOT_STICKY means a
     * killed service is not recreated by the system.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        WeMeetLog.i("Log", "")
        showNotification()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        WeMeetLog.i("Log", "")
        // The receiver is unregistered first so no later command reaches this instance, then the
        // window it owns is dropped.
        localBroadcastManager?.unregisterReceiver(receiver)
        closeFloatingWindow()
        super.onDestroy()
    }

    /**
     * On Android O and later a channel is required, so one is created with default importance and
     * no vibration or sound. Creating it again with the same id is allowed. Older versions use the
     * builder without a channel.
     */
    private fun createBuilder(): Notification.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId,
                getString(R.string.in_meeting_notification_name), NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)
            notificationChannel.description = getString(R.string.in_meeting_notification_name)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                notificationChannel
            )
            Notification.Builder(this, channelId)
        } else Notification.Builder(this)
    }

    /**
     * Tapping the notification opens InMeetingActivity with SINGLE_TOP, so an instance already on
     * top is reused. FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent, and
     * FLAG_IMMUTABLE blocks changes when it is sent.
     */
    private fun showNotification() {
        val notification = createBuilder()
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 17707, Intent(
                        this,
                        InMeetingActivity::class.java
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setContentTitle(getString(R.string.in_meeting_notification_title))
            .setContentText(getString(R.string.in_meeting_notification_click_tips))
            .setAutoCancel(false)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(UiConfig.logoIcon)
        // The large icon is decoded from the logo resource only when UiConfig is enabled;
        // otherwise only the small icon is set.
        if (UiConfig.isEnabled) {
            notification.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    UiConfig.logoIcon
                )
            )
        }
        startForeground(notificationId, notification.build())
    }

    /**
     * Any existing window is hidden before it is replaced, so repeated starts never leave two
     * windows. The new window opens with the indicator already matching both flags.
     */
    private fun showFloatingWindow() {
        WeMeetLog.i("Log", "")
        floatingWindow?.hide()
        floatingWindow = ScreenShareFloatingWindow(applicationContext)
        floatingWindow?.show(recording && recordVisible)
    }

    /**
     * With no window open this only resets the field; it is called from both the stop action and
     * onDestroy.
     */
    private fun closeFloatingWindow() {
        WeMeetLog.i("Log", "")
        floatingWindow?.hide()
        floatingWindow = null
    }
}
