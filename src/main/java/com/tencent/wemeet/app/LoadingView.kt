/*
 * Drives the startup screen from a view model and routes the hosting StartupActivity to the next
 * screen. Once the view model is attached, the view sends it the default locale and initialises
 * LivePlayerManager2. From then on the view model pushes data back through the two @VMProperty
 * methods and onStateChange. Each state value in onStateChange picks a destination activity, or
 * finishes or completes the load. permissionAlertShown carries the outcome of the permission alert
 * into every later launchIntentAndFinish call.
 */
package com.tencent.wemeet.app

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity
import com.tencent.wemeet.sdk.meeting.premeeting.home.HomeActivity
import com.tencent.wemeet.sdk.meeting.premeeting.liveplayer.LivePlayerManager2
import com.tencent.wemeet.sdk.splash.NewUserGuideActivity
import com.tencent.wemeet.sdk.splash.SplashActivity
import com.tencent.wemeet.sdk.util.DeviceInfo

internal class LoadingView @JvmOverloads constructor(context: Context? = null,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    /**
     * Set once the permission-alert property arrives and never cleared here; it is passed on for
     * states 8, 2 and 1 only.
     */
    private var permissionAlertShown = false

    override fun getViewModelType(): Int = 124

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Debug-only log, never printed in the publish_release build
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "LoadingView onViewModelAttached")
        }
        // Code 1 carries the default locale under "language" and is sent before any state change
        // can be handled.
        getViewModel().handle(1, Variant.CREATOR.newMap().also {
            it["language"] = LocaleManager.defaultLocale
        })
        LivePlayerManager2.init()
    }

    @VMProperty(name = 320015)
    fun showUiData(data: Variant.Map) {
        (getActivity() as? StartupActivity)?.apply {
            findViewById<TextView>(R.id.tvSlogan).text = data.getString("slogan");
        }
    }

    @VMProperty(name = 320016)
    fun showPermissionAlertDialog(data: Variant.Map) {
        Log.d("wmp", "$data")
        // The flag is set before handle code 2, so a state change raised by that call already sees
        // it.
        permissionAlertShown = true
        getViewModel().handle(2)
        StartupStats.recordLaunchTime()
    }

    override fun onStateChange(it: Variant.Map) {
        super.onStateChange(it)
        (getActivity() as? StartupActivity)?.apply {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "isFinishing = ${this.isFinishing}")
            }
            // A finishing activity ignores later state changes, so a late notification cannot
            // launch a second screen.
            if (this.isFinishing) return
            val state = it.getInt("state")
            WeMeetLog.i("Log", "Login state changed: $state, activity state $mActivityState")
            when (state) {
                8 -> {
                    val captcha = it.getInt("data")
                    WeMeetLog.i("Log", "splash display type ,  $captcha")
                    // For example, data 1 or 2 opens NewUserGuideActivity, while 0 or any other
                    // value opens SplashActivity.
                    val captchaIntent = when (captcha) {
                        1, 2 -> Intent(this, NewUserGuideActivity::class.java)
                        else -> Intent(this, SplashActivity::class.java)
                    }
                    launchIntentAndFinish(captchaIntent, intent, permissionAlertShown)
                }
                // State 5 closes the startup screen without starting another activity.
                5 -> {
                   finish()
                }
                // State 4 starts no screen; its steps run in this order: foreground flag, launch
                // intent, privacy grant, session start, IMEI report, web preload.
                4 -> {
                    // Load done
                    AppManager.isForeground = true
                    (getActivity() as StartupActivity).handleLaunchIntent()
                    getActivity().grantPrivacyAgreement()

                    AppManager.onSessionStart()

                    val imei = DeviceInfo.getImei(context)
                    // A blank IMEI is not reported; otherwise it is sent to the application view
                    // model as code 15.
                    if (imei.isNotBlank()) {
                        AppManager.applicationVm.handle(
                            15, Variant.CREATOR.ofString(imei)
                        )
                    }
                    (getActivity() as StartupActivity).preloadWebService()
                }
                3 -> {
                    // Unlike states 1, 2 and 8, state 3 bypasses launchIntentAndFinish, so neither
                    // the launch intent nor the alert flag is passed on.
                    startActivity(Intent(this, InMeetingActivity::class.java))
                    finish()
                }
                2 -> {
                        WeMeetLog.i("Log", "to home")
                        // HomeActivity receives "from" = 1.
                        val homeIntent = Intent(this, HomeActivity::class.java).putExtra("from", 1)
                        launchIntentAndFinish(homeIntent, intent, permissionAlertShown)
                }
                1 -> {
                    launchIntentAndFinish(Intent(this, GuestGuideActivity::class.java), intent, permissionAlertShown)
                }
                else -> {
                    // Unknown values, such as 0 or 6, only log an error and leave the screen as it
                    // is.
                    WeMeetLog.e("Log", "invalid state")
                }
            }
        }
    }
}
