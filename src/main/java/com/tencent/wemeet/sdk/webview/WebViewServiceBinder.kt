/*
 * Binds the app's remote service and, on connection, builds WebViewService from interface 12 and
 * syncs the web view core choice. It reads the remote flag and saves it in the default shared
 * preferences under x5_core_enable. When the flag is false it calls QbSdk.forceSysWebView, and it
 * then writes back whether QbSdk can load X5. webViewService is lateinit, so reading it before a
 * connection delivers interface 12 throws.
 */
package com.tencent.wemeet.sdk.webview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.IBinder
import com.tencent.smtt.sdk.QbSdk
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.AppService

@WemeetModule(name = "app")
object WebViewServiceBinder {
    lateinit var webViewService: WebViewService
    private var appService: AppService? = null
    /**
     * Keeps only contexts whose bindService returned true, so unbindService never unbinds a
     * context that was not bound.
     */
    private val boundContexts = mutableSetOf<Context>()
    private val preferences: SharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            val remoteService = AppService.Stub.asInterface(service)
            // If interface 12 is null, nothing is assigned or synced.
            remoteService.getServiceInterface(12)?.let {
                webViewService = WebViewService(it)
                appService = remoteService
                val forceSysWebView = webViewService.getForceSysWebView()
                WeMeetLog.i("Log", "webservice forceSysWebView = $forceSysWebView")
                // commit writes synchronously and returns false on failure, which is only logged.
                val applyReady: Boolean = preferences.edit().putBoolean("x5_core_enable", forceSysWebView).commit()
                if (!applyReady) {
                    WeMeetLog.e("Log", "refresh version_code failed")
                }
                if (!forceSysWebView) {
                    QbSdk.forceSysWebView()
                }
                val canLoadX5 = QbSdk.canLoadX5(AppGlobals.application)
                WeMeetLog.i("Log", "webservice canLoad = $canLoadX5")
                webViewService.setForceSysWebView(canLoadX5)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    fun bindService(intent: Intent, context: Context) {
        // The set records a context once even if it is bound twice, so a single unbind removes it.
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) boundContexts += context
    }

    fun unbindService(context: Context) {
        // Unbinds each context whose bind succeeded, whether or not interface 12 arrived.
        if (boundContexts.remove(context)) {
            context.unbindService(serviceConnection)
        }
    }
}
