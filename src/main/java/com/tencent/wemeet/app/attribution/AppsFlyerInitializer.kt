/*
 * Starts AppsFlyer attribution for the application. The SDK is set up with a key and a listener,
 * and then tracking starts; each attribution callback that arrives later writes what it receives
 * to the log under the tag "Log".
 */
package com.tencent.wemeet.app.attribution

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

/**
 * 封装AppsFlyer的初始化逻辑,包括初始化、开始追踪以及转化数据监听器。
 */
object AppsFlyerInitializer {

  /**
   * 初始化并启动AppsFlyer追踪。
   */
  fun initAppsFlyer(application: Application) {
    val appsFlyerDevKey: String = "YOUR_APPSFLYER_DEV_KEY"
    //初始化 以及 注册转化数据成功 和 失败的回调
    AppsFlyerLib.getInstance().init(appsFlyerDevKey, AppsFlyerListener(), application)
    // Tracking starts only after init has given the shared instance its key and listener.
    AppsFlyerLib.getInstance().startTracking(application)
  }

  /**
   * 初始化AppsFlyer时注册的转化数据回调监听器。
   */
  private class AppsFlyerListener : AppsFlyerConversionListener {
    /**
     * A null map logs nothing. Otherwise each key/value pair gets its own log line, for example
     * "onAppOpen_attribute: k = v".
     */
    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
      data?.map {
        WeMeetLog.i("Log", "onAppOpen_attribute: " + it.key + " = " + it.value)
      }
    }

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
      data?.map {
        WeMeetLog.i("Log", "conversion_attribute:  " + it.key + " = " + it.value)
      }
    }

    /**
     * Both failure callbacks only log the error text, which may be "null"; nothing is retried
     * here.
     */
    override fun onConversionDataFail(error: String?) {
      WeMeetLog.i("Log", "error onAttributionFailure :  $error")
    }

    override fun onAttributionFailure(error: String?) {
      WeMeetLog.i("Log", "error onAttributionFailure :  $error")
    }
  }
}
