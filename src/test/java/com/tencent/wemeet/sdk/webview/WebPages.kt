/*
 * Prepares the app so a web page activity can run in a test. It registers the application and test
 * modules, posts the sticky loaded event, and registers the AppCommonService and WxLoginService
 * binders with the shadow application, so a page's bindService gets them in-process. It also
 * answers two core service calls with fixed values. start must run before the activity is built;
 * idle and web are then used to pump the main looper and reach the platform web view's shadow.
 */
package com.tencent.wemeet.sdk.webview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonService
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginService
import com.tencent.smtt.sdk.TbsLogReport
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The main process's services that a web page binds, with the core's answers a page needs. */
object WebPages {
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        TestModules.app()
        AppLifecycleManager.registerApplication(app)
        AppCommonLoadedListener.register()
        // Posted sticky, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
        // Robolectric creates the service, and the binder from its onBind is handed to any bind
        // intent that matches this one.
        bind(AppCommonService::class.java, Robolectric.buildService(AppCommonService::class.java).create().get().onBind(Intent()))
        bind(WxLoginService::class.java, Robolectric.buildService(WxLoginService::class.java).create().get().onBind(Intent()))
        // The page's calls to these two core services get a fixed false and an empty string.
        CoreStandIn.answerService(12, 0) { false }
        CoreStandIn.answerService(0xB, 0) { "" }
        // The X5 SDK reports its load to its server; tests send nothing.
        TbsLogReport.getInstance(app).setShouldUploadEventReport(false)
    }

    private fun bind(service: Class<*>, binder: android.os.IBinder) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, service).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service), binder)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The platform web view under the page's X5 web view, as Robolectric shows it. */
    fun web(activity: Activity): ShadowWebView =
        shadowOf(activity.findViewById<WebViewBase>(R.id.webContainer).view as android.webkit.WebView)
}
