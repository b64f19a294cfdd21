/*
 * Shows the guest guide screen and passes SSO auth codes into its two views. The launching intent,
 * and any later intent sent to onNewIntent, supplies a redirect URL, a redirect bundle and an SSO
 * auth code. onResume gives the code to GuideModelView and marks PrivateMainView ready. onPause
 * clears the pending login and marks that view not ready, and the resumed flag records which of
 * the two states applies. AuthCodeEvent posts on the default EventBus reach onQRCodeLoginSuccess
 * on the main thread. Outside release builds, a broadcast receiver turns matching broadcasts into
 * such events.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.guestguide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Debug
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.util.NavigationBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@WemeetModule(name = "app")
class GuestGuideActivity constructor(private val layoutId: Int = R.layout.activity_guest_guide) : BaseActivity() {
    /**
     * Returns the constructor value, which defaults to activity_guest_guide, so the base class
     * uses that layout.
     */
    override fun getLayoutId(): Int {
        return layoutId
    }

    private var redirectUrl: String = ""
    private var redirectBundle: Bundle? = null
    /**
     * Null means no SSO login is pending. It is set to null by the PrivateMainView callback on
     * success or by clearSsoAuthCode.
     */
    private var ssoAuthCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Density is adjusted before super.onCreate and restored in onDestroy.
        NavigationBarHelper.adjustDensityForSmallScreen(this)
        super.onCreate(savedInstanceState)
        // This registration lets onQRCodeLoginSuccess receive events. It is undone in onDestroy.
        EventBus.getDefault().register(this)
        intent.extras?.let {
            redirectUrl = it.getString("redirect_url") ?: ""
            redirectBundle = it.getBundle("redirect_bundle")
            ssoAuthCode = it.getString("sso_auth_code")
        }
        // The filter action is the receiver's class name, so a sender must use exactly that string
        // as the action.
        if (!BuildVariant.isReleaseBuild) {
            receiver = AuthParamBroadcastReceiver()
            //动态注册广播
            val intentFilter = IntentFilter(AuthParamBroadcastReceiver::class.java.name)
            registerReceiver(receiver, intentFilter)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            redirectUrl = it.getString("redirect_url") ?: ""
            redirectBundle = it.getBundle("redirect_bundle")
            ssoAuthCode = it.getString("sso_auth_code")
            // A resumed activity gets no new onResume, so the new code is pushed to the views at
            // once. Otherwise the next onResume picks it up.
            if (resumed) {
                findViewById<GuideModelView>(R.id.guideModelView).beginSsoLogin(ssoAuthCode)
                findViewById<PrivateMainView>(R.id.privateMainView).markReady()
            }
        }
    }

    override fun initData() {
        super.initData()
        // A true result drops the code, so a later onResume does not offer the same code again.
        findViewById<PrivateMainView>(R.id.privateMainView).setSSOAuthCallBack {
            if (it) {
                ssoAuthCode = null
            }
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<GuideModelView>(R.id.guideModelView)?.apply {
            bindGroupReferences()
        }
        val meetingEnterInfo = Variant.newMap()
        // The map is filled in by handle(10, ...). If it holds a non-null "meeting_item" map,
        // InMeetingActivity starts with need_join false and the nickname taken from join_param,
        // which may be null.
        AppManager.applicationVm.handle(10, meetingEnterInfo)
        if (meetingEnterInfo.has("meeting_item")) {
            val meetingItem = meetingEnterInfo.getMap("meeting_item")
            if (meetingItem != null) {
                val joinParam = meetingEnterInfo.getMap("join_param")
                startActivity(
                    Variant.putExtra(
                        Intent(this, InMeetingActivity::class.java).putExtra(
                            "need_join",
                            false
                        ), "meetingItem", meetingItem as Variant.VariantSubclass
                    ).putExtra(
                        "nickname", joinParam?.getString("nickname")
                    )
                )
            }

        }
    }

    fun clearSsoAuthCode() {
        ssoAuthCode = null
    }

    /**
     * This is true only between onResume and onPause, and onNewIntent reads it.
     */
    private var resumed = false

    override fun onResume() {
        super.onResume()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "debug=${Debug.isDebuggerConnected()}")
        }
        // The stored code, possibly null, is passed on every resume, so it is offered again until
        // something clears it.
        findViewById<GuideModelView>(R.id.guideModelView).beginSsoLogin(ssoAuthCode)
        findViewById<PrivateMainView>(R.id.privateMainView).markReady()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        findViewById<GuideModelView>(R.id.guideModelView).clearLoginPending()
        findViewById<PrivateMainView>(R.id.privateMainView).markNotReady()
        resumed = false
    }

    /**
     * This is assigned only in non-release builds, which is why onDestroy checks isInitialized
     * before reading it.
     */
    private lateinit var receiver: AuthParamBroadcastReceiver

    @WemeetModule(name = "app")
    class AuthParamBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "intent.action: ${intent}.action")
            }
            if (intent != null
                && AuthParamBroadcastReceiver::class.java.name == intent.action
            ) {
                // A missing extra becomes an empty string rather than null.
                val authCode = intent.getStringExtra("extra_code") ?: ""
                //todo region
                val region = intent.getStringExtra("extra_code") ?: ""
                // Every subscriber registered on the default bus gets this post, including a live
                // GuestGuideActivity through onQRCodeLoginSuccess.
                EventBus.getDefault().post(
                    AuthCodeEvent(
                        authCode,
                        "WW", region
                    )
                )
            }
        }

        companion object
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading an unassigned lateinit throws UninitializedPropertyAccessException, so release
        // builds must skip this branch.
        if (!BuildVariant.isReleaseBuild && this::receiver.isInitialized) {
            unregisterReceiver(receiver)
        }
        EventBus.getDefault().unregister(this)
        NavigationBarHelper.restoreDensity(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQRCodeLoginSuccess(event: AuthCodeEvent) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onQRCodeLoginSuccess")
        }
        // The event goes unchanged to GuideModelView, which handles the auth result.
        findViewById<GuideModelView>(R.id.guideModelView).onAuthResult(event)
    }

    companion object
}
