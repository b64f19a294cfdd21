/*
 * Shows upgrade dialogs when the view model pushes update alerts, and turns download state changes
 * into a system notification with a progress bar. onStateChange reads state 4 to compute a
 * percentage and state 5 to report a failure, offer a tappable install notification when this
 * view's activity is not in front, or hand the apk to AppPackageUtil.installApk and close the task
 * when it is. initNotification creates the notification manager and builder once, and
 * updateNotification reuses them under one fixed id. createInstallIntent records the apk path and
 * forces registration of a broadcast receiver, which onViewModelDetached unregisters.
 */
package com.tencent.wemeet.sdk.upgrade

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.dialog.PackageUpdateDialog
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.meeting.premeeting.home.AnnouncementActivity
import com.tencent.wemeet.sdk.util.AppPackageUtil
import com.tencent.wemeet.sdk.util.LazyValue
import com.tencent.wemeet.sdk.util.NotificationChannels

import kotlin.math.roundToInt

@WemeetModule(name = "app")
open class PackageUpgradeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    @WemeetModule(name = "app")
    companion object{
        /**
         * Built from the class name; the receiver's IntentFilter and the PendingIntent both use
         * this same action, so taps on the notification reach the receiver.
         */
        private val ACTION_INSTALL_APK: String = PackageUpgradeView::class.java.name + ".action.install_apk"
        /**
         * Extra key carrying the apk path; onReceive compares it with downloadedApkPath before
         * installing.
         */
        private val EXTRA_APK_PATH: String = PackageUpgradeView::class.java.name + ".extra.apk_path"
    }


    /**
     * Only when true does a download finishing in the background attach an install intent; when
     * false the notification is left at its last state.
     */
    var notificationClickable: Boolean = false
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: Notification.Builder? = null
    /**
     * Decoded once in init and reused for every notification update.
     */
    private val largeIcon: Bitmap
    private var upgradeDialog: PackageUpdateDialog? = null
    @Volatile
    private var downloadedApkPath: String? = null

    init {
        largeIcon = BitmapFactory.decodeResource(
                AppLifecycleManager.application.resources, R.mipmap.ic_logo
        )
    }


    override fun getViewModelType(): Int = 6

    @VMProperty(name = 350013)
    fun showOptionalPackageUpdateAlert(data: Variant.Map) {
        showUpgradeAlert(data, true)
    }

    /**
     * Mandatory and origin alerts pass showIgnore false, while the optional alert passes true.
     */
    @VMProperty(name = 350014)
    fun showMandatoryPackageUpdateAlert(data: Variant.Map) {
        showUpgradeAlert(data, false)
    }

    @VMProperty(name = 350015)
    fun showOriginPackageUpdateAlert(data: Variant.Map) {
        showUpgradeAlert(data, false)
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        val state = value.getInt("state")
        // True only when this view's activity is the current foreground activity; it decides
        // whether state 5 installs at once or posts a notification.
        val visible = AppLifecycleManager.currentActivity == activity
        WeMeetLog.i(
                "Log",
                "state = " + state + ", activity = " + activity + ", currentActivity = " + AppLifecycleManager.currentActivity + ", visible = " + visible
                        + ", newValue = " + value + ",notificationClickable = " + notificationClickable
        )
        // 4: download progress update, 5: download finished or failed
        when (state) {
            4 -> {
                val data = value.getMap("data") ?: return
                val totalSize = data.getInteger("total_size").toDouble()
                val downloadedSize = data.getInteger("downloaded_size").toDouble()
                // Example: total 200 and downloaded 50 give 25. A total of 0 gives 0, because
                // 0.0/0.0 is NaN and roundToInt throws on NaN.
                val progress = if (totalSize > 0) ((downloadedSize / totalSize) * 100).roundToInt() else 0
                // Must run first: updateNotification does nothing while the builder is still null.
                initNotification()
                updateNotification(progress)
            }
            else -> {
                if (state == 5) {
                    val data = value.getMap("data") ?: return
                    initNotification()
                    val isDownloadFailed = data.getBoolean("download_failed")
                    if (isDownloadFailed) {
                        // Progress stays at the default -1, so the tips text becomes the
                        // notification title.
                        val showError = data.getString("tips")
                        updateNotification(content = showError)
                    } else {
                        val apkPath = data.getString("path")
                        WeMeetLog.i("Log", "apkPath $apkPath")
                        // In the background with notificationClickable false, the notification is
                        // left at its last progress state.
                        if (!visible) {
                            if (notificationClickable) {
                                updateNotification(
                                        progress = 100,
                                        content = context.getString(R.string.package_update_notification_content_download_complete),
                                        intent = createInstallIntent(apkPath)
                                )
                            }
                        } else {
                            // Id 2 matches the id used by notify, so the progress notification is
                            // removed before installing.
                            notificationManager?.cancel(2)
                            AppPackageUtil.installApk(apkPath)
                            // Finishes every activity in the current task, then sends 9 to the
                            // application view model.
                            AppLifecycleManager.currentActivity?.let {
                                ActivityCompat.finishAffinity(it)
                                AppManager.applicationVm.handle(9)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initNotification() {
        if (notificationManager == null) {
            notificationManager =
                    AppLifecycleManager.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (notificationBuilder == null) {
            notificationBuilder = NotificationChannels.createNotificationBuilder(
                    "com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel.PackageUpgradeVm.channel_id",
                    AppLifecycleManager.application.getString(R.string.package_update_notification_name)
            )
        }
    }

    /**
     * A progress of -1 means no download value: content becomes the title. Values from 0 to 99
     * show the downloading text with a percent, and 100 shows the completion text; in those cases
     * content is not used. The notification is ongoing only for 1 to 99, so it can be swiped away
     * at 0, at 100 and on errors.
     */
    private fun updateNotification(
            progress: Int = -1, content: String = "", intent: PendingIntent? = null
    ) {
        // Skipped entirely if initNotification has not created a builder.
        notificationBuilder?.let {
            it.setSmallIcon(R.mipmap.notification_small_icon)
                    .setLargeIcon(largeIcon)
                    .setOngoing(progress in 1..99)
                    .setAutoCancel(false)
                    .setProgress(100, progress, false)
            // The builder is reused, so an intent set once stays on later notifications until
            // replaced.
            intent?.let { intent1 -> it.setContentIntent(intent1) }
            if (progress == -1) {
                it.setContentTitle(content)
            } else if (progress < 100) {
                it.setContentTitle(
                        AppLifecycleManager.application.getString(
                                R.string.package_update_notification_content_downloading, "${progress}%"
                        )
                )
            } else if (progress == 100) {
                it.setContentTitle(
                        AppLifecycleManager.application.getString(R.string.package_update_notification_content_download_complete)
                )
            }
            val notification = it.build()
            notificationManager?.notify(2, notification)
        }
    }

    /**
     * The path is stored before the intent is built so the receiver can match it; getValue forces
     * the receiver block to run.
     */
    private fun createInstallIntent(apkPath: String): PendingIntent {
        downloadedApkPath = apkPath
        receiverHolder.getValue()
        // setPackage limits the broadcast to this app. With a fixed request code and
        // FLAG_UPDATE_CURRENT, a newer path replaces the extra of the pending intent already
        // posted.
        return PendingIntent.getBroadcast(
                context, 52369, Intent(ACTION_INSTALL_APK).setPackage(context.packageName).putExtra(EXTRA_APK_PATH, apkPath),
                PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The block builds the receiver and registers it for ACTION_INSTALL_APK; onViewModelDetached
     * unregisters whatever takeValue returns.
     */
    private val receiverHolder = LazyValue<BroadcastReceiver> {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val apkPath = downloadedApkPath
                // Ignores the tap when no path was recorded, or when the tapped notification
                // carries a path other than the latest download.
                if (apkPath.isNullOrEmpty()) return
                if (intent.getStringExtra(EXTRA_APK_PATH) != apkPath) return
                AppPackageUtil.installApk(apkPath)
            }
        }
        context.registerReceiver(receiver, IntentFilter(ACTION_INSTALL_APK))
        receiver
    }

    /**
     * Always passes isForce true, isCancelable false and an empty cancel label.
     */
    private fun showUpgradeAlert(value: Variant.Map, showIgnore: Boolean) {
        showUpdateDialog(value, true, showIgnore, false,
                resources.getString(R.string.profile_upgrade_now),
                resources.getString(R.string.profile_upgrade_later), "")
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        receiverHolder.takeValue()?.let {
            context.unregisterReceiver(it)
        }
    }

    protected fun showUpdateDialog(value: Variant.Map?, isForce: Boolean, isIgnore: Boolean,
                                   isCancelable: Boolean, positiveStr: String,
                                   negativeStr: String, cancelStr: String) {

        // Dismisses any dialog still showing, so a new alert replaces it rather than stacking on
        // top.
        if (upgradeDialog?.isShowing == true) {
            upgradeDialog?.dismiss()
        }
        // Works on a copy of the map; a null value returns here with no new dialog, although the
        // old one is already dismissed.
        var upgradeInfo = value?.copy() ?: return

        upgradeDialog = PackageUpdateDialog(activity, R.style.WemeetCustomDialogV2)
        // Dismissing the dialog by any route also finishes an AnnouncementActivity host.
        upgradeDialog?.setOnDismissListener { if (activity is AnnouncementActivity) activity.finish() }

        upgradeDialog?.apply {
            setContentView(R.layout.dialog_wemeet_custom_upgrade)
            setVersionText(upgradeInfo.getString("display_title"))
            setFeatureDescription(upgradeInfo.getString("features_description"))
            setPositiveButton(positiveStr) { _, _ ->
                if (upgradeInfo.getInt("upgrade_policy") == 4) {
                    val uri: Uri = Uri.parse(upgradeInfo.getString("package_url"))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    activity.startActivity(intent)
                    AppLifecycleManager.currentActivity?.let {
                        ActivityCompat.finishAffinity(it)
                        AppManager.applicationVm.handle(9)
                    }

                } else {
                    viewModel.handle(2, upgradeInfo)
                    dismiss()
                    if (activity is AnnouncementActivity) activity.finish()
                }
            }
            // The negative button sends 4 and the cancel button sends 5, each without data.
            setNegativeButton(negativeStr) { _, _ ->
                viewModel.handle(4)
                dismiss()
                if (activity is AnnouncementActivity) activity.finish()
            }
            setCancelButton(cancelStr) { _, _ ->
                viewModel.handle(5)
                dismiss()
                if (activity is AnnouncementActivity) activity.finish()
            }
            setCanceledOnTouchOutside(false)
            setBottomButtonShow(isForce, isIgnore, isCancelable)
            // Key code 4 is KEYCODE_BACK; returning true consumes it, so the back key cannot close
            // the dialog.
            setOnKeyListener { _, keyCode, _ -> keyCode == 4 }
            show()
        }
    }

}
